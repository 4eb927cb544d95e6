package de.dalvorio.mQuest.base.businesslogic.model;

import java.io.Serializable;

/**
 * Where a result currently stands: the dynamic chapter (context) and its iteration (sub-context).
 * Both are -1 outside dynamic chapters.
 */
public class SurveyElementContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private int contextId = -1;

    private int subContextId = -1;

    public static SurveyElementContext obtain(IBResult result) {
        return result.getSurveyContext();
    }

    public boolean isDynamic() {
        return contextId != -1;
    }

    public int getContextId() {
        return contextId;
    }

    public void setContextId(int contextId) {
        this.contextId = contextId;
    }

    public int getSubContextId() {
        return subContextId;
    }

    public void setSubContextId(int subContextId) {
        this.subContextId = subContextId;
    }
}
