package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

public class EnvironmentResolver implements IVariableResolver {

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
