package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * equals(varname, values...), isValue(...): whether the answer of the question is the value; for a
 * multiple choice question, exactly the set of codes. Choice codes are texts, e.g. equals("fruit",
 * "1").
 */
public class ResponseEqualsFunction extends AbstractContextSensitiveVarargFunction {

    private final DependencyInjection di;

    public ResponseEqualsFunction(DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(Stack<Object> inStack) {
        Stack<Object> arguments = getArguments(inStack);
        String varname = String.valueOf(arguments.pop());
        Set<Object> values = new HashSet<Object>(arguments);
        inStack.push(di.bl().responseBL().responseEquals(getContextId(), getSubContextId(), varname, values));
    }
}
