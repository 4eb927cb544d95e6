/*
 * Tests whether the first argument matches the regular expression given as the second. The
 * matching is delegated to the questioning environment adaptor, and its result is pushed.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * match(text, regex): whether the whole text matches the regular expression (through the env
 * adaptor).
 */
public class RegExFunction extends PostfixMathCommand {

    {
        numberOfParameters = 2;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // Arguments come off the stack in reverse order, so the regex, given second, is popped
        // before the text.
        String regex = ExpressionBL.asText(inStack.pop());
        inStack.push(AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor()
                .matchRegEx(ExpressionBL.asText(inStack.pop()), regex));
    }
}
