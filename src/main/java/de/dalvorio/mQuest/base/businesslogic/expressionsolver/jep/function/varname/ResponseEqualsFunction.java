package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;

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
        inStack.push(compare(di.bl().responseBL(), varname, new HashSet<Object>(arguments)));
    }

    protected boolean compare(ResponseBL responseBL, String varname, Set<Object> values) {
        return responseBL.responseEquals(getContextId(), getSubContextId(), varname, values);
    }
}
