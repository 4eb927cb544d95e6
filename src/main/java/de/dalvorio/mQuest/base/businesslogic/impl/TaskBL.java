package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;

public class TaskBL {

    private final DependencyInjection di;

    public TaskBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * A task is finished (3) once a result of it counts locally, started (2) while a result of it
     * is paused, and open (1) otherwise. Nothing happens without a task.
     */
    public void updateTaskStatus(String taskId) throws MQuestBusinessException {
        IBTask task = taskId == null ? null : di.dao().taskDao().getTask(taskId);
        if (task == null) return;
        String questionnaireId = task.getQuestionnaire();
        int status = new LocalCounter(di).getLocalCount(taskId, questionnaireId) > 0 ? 3
                : di.dao().resultDao().getResultIds(taskId, questionnaireId, 4).length > 0 ? 2 : 1;
        di.dao().taskDao().setTaskStatus(taskId, status);
    }
}
