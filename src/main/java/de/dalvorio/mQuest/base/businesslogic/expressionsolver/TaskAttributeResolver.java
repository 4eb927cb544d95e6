package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;

public class TaskAttributeResolver implements IVariableResolver {

    private final DependencyInjection di;

    public TaskAttributeResolver(DependencyInjection di) {
        this.di = di;
    }

    public static boolean isTaskVariable(String var) {
        throw new UnsupportedOperationException("[D]");
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
