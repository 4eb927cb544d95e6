package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;

import java.util.Stack;

public class ResponseContainsFunction extends AbstractContextSensitiveVarargFunction {

    private final DependencyInjection di;

    public ResponseContainsFunction(DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(Stack<Object> inStack) {
        throw new UnsupportedOperationException("[D]");
    }
}
