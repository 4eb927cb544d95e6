package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.VarargFunction;

/**
 * A function with a variable number of arguments that works in the context of the element being
 * evaluated: the chapter (context) and the iteration (sub-context).
 */
public abstract class AbstractContextSensitiveVarargFunction extends VarargFunction {

    private int contextId = -1;
    private int subContextId = -1;

    public void setContext(int contextId, int subContextId) {
        this.contextId = contextId;
        this.subContextId = subContextId;
    }

    public int getContextId() {
        return contextId;
    }

    public int getSubContextId() {
        return subContextId;
    }
}
