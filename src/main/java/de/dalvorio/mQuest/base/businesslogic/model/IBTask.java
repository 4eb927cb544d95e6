/*
 * Describes a work order through getters only: the questionnaire to run and its descriptions, its
 * type, status and finish type, its start, end and due times, and a raw table of task parameters.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import java.util.Hashtable;

/**
 * A work order: which questionnaire to run, with its parameters.
 */
public interface IBTask {

    String getId();

    String getName();

    String getVersion();

    int getType();

    int getStatus();

    String getQuestionnaire();

    String getShortDescription();

    String getDetailDescription();

    int getFinishType();

    long getStartTime();

    long getEndTime();

    long getDueTime();

    boolean isRejectAbort();

    String getCaller();

    boolean isTraining();

    @SuppressWarnings("rawtypes")
    Hashtable getTaskParameter();
}
