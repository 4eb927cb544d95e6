/*
 * Answers DSRS from the result's start time, which is read afresh on every call.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

/**
 * DSRS: the whole seconds since the result started.
 */
public class DurationSinceResultStartedResolver implements IVariableResolver {

    private final IBResult result;

    public DurationSinceResultStartedResolver(IBResult result) {
        this.result = result;
    }

    public Object solveVar(String var) {
        // Integer division on the long floors the elapsed time to whole seconds before the cast,
        // e.g. 2999 ms gives 2.0.
        return (double) ((System.currentTimeMillis() - result.getStarttime()) / 1000);
    }
}
