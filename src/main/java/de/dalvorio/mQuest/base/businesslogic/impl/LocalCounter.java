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
        throw new UnsupportedOperationException("[C]");
    }

    public void decLocalCount(String taskId, String questionnaireId) {
        throw new UnsupportedOperationException("[E]");
    }
}
