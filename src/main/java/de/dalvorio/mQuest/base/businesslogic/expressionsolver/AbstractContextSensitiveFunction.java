package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import org.nfunk.jep.function.PostfixMathCommand;

/**
 * A function with a fixed number of arguments that works in the context of the element being
 * evaluated: the chapter (context) and the iteration (sub-context).
 */
public abstract class AbstractContextSensitiveFunction extends PostfixMathCommand {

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
