package de.dalvorio.mQuest.base.businesslogic.model.events;

import de.dalvorio.mQuest.base.businesslogic.model.IBTask;

/**
 * Reports that a result was cancelled, paused or finished.
 */
public class ResultEvent extends ClientEvent {

    public enum State {
        CANCELED, PAUSED, FINISHED
    }

    /**
     * The task a result belongs to, as far as an event tells it.
     */
    public static class TaskInfo {

        public final String id;
        public final String name;

        private TaskInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Null when there is no task.
         */
        public static TaskInfo fromTask(IBTask task) {
            return task == null ? null : new TaskInfo(task.getId(), task.getName());
        }
    }

    private final String questionnaireId;
    private final String questionnaireVersion;
    private final State state;
    private final TaskInfo task;

    public ResultEvent(Operation operation, String deviceId, String questionnaireId, String questionnaireVersion,
            State state, TaskInfo task) {
        super(operation, deviceId);
        this.questionnaireId = questionnaireId;
        this.questionnaireVersion = questionnaireVersion;
        this.state = state;
        this.task = task;
    }
}
