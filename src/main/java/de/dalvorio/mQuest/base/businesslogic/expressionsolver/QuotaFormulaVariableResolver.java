package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

public class QuotaFormulaVariableResolver implements IVariableResolver {

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[H]");
    }
}
