package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;

public class TaskBL {

    private final DependencyInjection di;

    public TaskBL(DependencyInjection di) {
        this.di = di;
    }

    public void updateTaskStatus(String taskId) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[C]");
    }
}
