package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

/**
 * The running questioning states.
 */
public interface ISurveyStateDAO {

    /**
     * A new, unused state id.
     */
    long nextStateId();

    void storeQningState(IQuestioningState state);

    /**
     * The state, or null.
     */
    IQuestioningState getQningState(long stateId);

    void deleteQningState(long stateId);
}
