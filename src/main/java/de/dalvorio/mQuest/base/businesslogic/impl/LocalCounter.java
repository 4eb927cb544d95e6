package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;

/**
 * Counts the finished results per task and questionnaire on this device.
 */
public class LocalCounter {

    private final DependencyInjection di;

    public LocalCounter(DependencyInjection di) {
        this.di = di;
    }

    public void incLocalCount(String taskId, String questionnaireId) {
        di.dao().propertyDao().setInt(key(taskId, questionnaireId), getLocalCount(taskId, questionnaireId) + 1, true);
    }

    public int getLocalCount(String taskId, String questionnaireId) {
        return di.dao().propertyDao().getInt(key(taskId, questionnaireId), 0);
    }

    /**
     * The property that holds the count; a null task counts the results without a task.
     */
    private static String key(String taskId, String questionnaireId) {
        return "local_count_" + questionnaireId + "_" + taskId;
    }

    /**
     * Never below 0.
     */
    public void decLocalCount(String taskId, String questionnaireId) {
        di.dao().propertyDao().setInt(key(taskId, questionnaireId), Math.max(0, getLocalCount(taskId, questionnaireId) - 1), true);
    }
}
