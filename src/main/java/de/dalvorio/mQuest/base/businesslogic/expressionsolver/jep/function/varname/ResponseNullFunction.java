/*
 * Reads the typed response of the question named by the argument in the current context and
 * sub-context. test decides whether the value counts as missing, and negate flips the outcome, so
 * one class serves isNull/notAnswered and, negated, notNull/isAnswered. Subclasses override test
 * to widen what counts as empty.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;

import org.nfunk.jep.ParseException;

import java.util.Stack;

/**
 * isNull(varname), notAnswered(varname): whether the question has no answer; notNull and isAnswered
 * (negate set) the opposite.
 */
public class ResponseNullFunction extends AbstractContextSensitiveFunction {

    private final DependencyInjection di;
    /**
     * Compared with != against test's result: true inverts it, false leaves it unchanged.
     */
    private final boolean negate;

    public ResponseNullFunction(DependencyInjection di, boolean negate) {
        this.di = di;
        this.negate = negate;
    }

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // String.valueOf turns the argument into the varname, so a numeric argument becomes its
        // decimal text.
        inStack.push(negate != test(di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(),
                String.valueOf(inStack.pop())).value.object));
    }

    /**
     * Only a null value counts as missing here; an empty string counts as an answer.
     */
    protected boolean test(Object value) {
        return value == null;
    }
}
