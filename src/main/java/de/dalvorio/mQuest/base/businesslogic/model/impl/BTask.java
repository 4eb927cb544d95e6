/*
 * Holds a task as plain public fields that the reader assigns directly, with IBTask getters that
 * return them unchanged. There are no setters, so every change goes through the fields.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBTask;

import java.util.Hashtable;

/**
 * A task as the task DAO reads it. Status: 1 open, 2 started, 3 finished.
 */
public class BTask implements IBTask {

    public String id;
    public String name;
    public String version;
    public int type;
    public int status;
    public String questionnaire;
    public String shortDescription;
    public String detailDescription;
    public int finishType;
    public long startTime;
    public long endTime;
    /**
     * Times are stored as given; no method here checks their order or unit.
     */
    public long dueTime;
    public boolean rejectAbort;
    public String caller;
    public boolean training;
    /**
     * Starts as an empty table, so getTaskParameter returns a non-null table unless the field is
     * reassigned. The returned table is the field itself, and changes to it change the task.
     */
    public Hashtable<String, String> taskParameter = new Hashtable<String, String>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public int getFinishType() {
        return finishType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDueTime() {
        return dueTime;
    }

    public boolean isRejectAbort() {
        return rejectAbort;
    }

    public String getCaller() {
        return caller;
    }

    public boolean isTraining() {
        return training;
    }

    public Hashtable<String, String> getTaskParameter() {
        return taskParameter;
    }
}
