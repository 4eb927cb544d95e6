package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

public class AppVersionResolver implements IVariableResolver {

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
