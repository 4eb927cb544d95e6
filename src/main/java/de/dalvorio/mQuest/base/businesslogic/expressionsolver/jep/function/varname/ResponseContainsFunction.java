package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * hasValue(varname, values...), containsAll(...): whether the answer holds all the values (multiple
 * choice codes), or is the value.
 */
public class ResponseContainsFunction extends AbstractContextSensitiveVarargFunction {

    private final DependencyInjection di;

    public ResponseContainsFunction(DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(Stack<Object> inStack) {
        Stack<Object> arguments = getArguments(inStack);
        String varname = String.valueOf(arguments.pop());
        Set<Object> values = new HashSet<Object>(arguments);
        inStack.push(di.bl().responseBL().responseContains(getContextId(), getSubContextId(), varname, values));
    }
}
