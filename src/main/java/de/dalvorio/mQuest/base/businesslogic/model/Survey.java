/*
 * Gives one view of a running questioning by reading the questionnaire, result and task from its
 * state on every call, so later changes to the state show through.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

/**
 * The questionnaire, result and task of a running questioning.
 */
public class Survey {

    private final IQuestioningState state;

    public Survey(IQuestioningState state) {
        this.state = state;
    }

    public IBQuestionnaire getQuestionnaire() {
        return state.getBQuestionnaire();
    }

    public IBResult getResult() {
        return state.getBResult();
    }

    public IBTask getTask() {
        return state.getTask();
    }
}
