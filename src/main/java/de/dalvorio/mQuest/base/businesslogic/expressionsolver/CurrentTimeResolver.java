package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

public class CurrentTimeResolver implements IVariableResolver {

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
