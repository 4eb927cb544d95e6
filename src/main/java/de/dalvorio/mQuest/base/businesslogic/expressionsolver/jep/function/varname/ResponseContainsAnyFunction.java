package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * containsAny(varname, values...): whether the answer holds at least one of the values (multiple
 * choice codes), or is the value.
 */
public class ResponseContainsAnyFunction extends AbstractContextSensitiveVarargFunction {

    private final DependencyInjection di;

    public ResponseContainsAnyFunction(DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(Stack<Object> inStack) {
        Stack<Object> arguments = getArguments(inStack);
        String varname = String.valueOf(arguments.pop());
        Set<Object> values = new HashSet<Object>(arguments);
        inStack.push(di.bl().responseBL().responseContainsAny(getContextId(), getSubContextId(), varname, values));
    }
}
