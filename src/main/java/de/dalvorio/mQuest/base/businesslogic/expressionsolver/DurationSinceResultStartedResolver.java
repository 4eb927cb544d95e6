package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

public class DurationSinceResultStartedResolver implements IVariableResolver {

    private final IBResult result;

    public DurationSinceResultStartedResolver(IBResult result) {
        this.result = result;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
