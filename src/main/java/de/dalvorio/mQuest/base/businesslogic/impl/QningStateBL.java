/*
 * Fetches, stores and deletes questioning states by id through the DAOs reached via the injected
 * dependencies, so the state of a running questioning can be looked up again by its id until it is
 * finished.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

/**
 * The running questioning states, kept by the survey-state DAO.
 */
public class QningStateBL {

    private final DependencyInjection di;

    public QningStateBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Throws when there is no such state, e.g. after it was finished.
     */
    public IQuestioningState getQningState(long stateId) throws MQuestBusinessException {
        IQuestioningState state = di.dao().surveyStateDao().getQningState(stateId);
        if (state == null) {
            // Only the title is localized; the message names the id in plain text, e.g. "No
            // questioning state 42".
            throw new MQuestBusinessException(di.dao().propertyDao().getI18NText("ALERT_ERROR_DIALOG_TITLE"),
                    "No questioning state " + stateId);
        }
        return state;
    }

    public void storeQningState(IQuestioningState state) {
        di.dao().surveyStateDao().storeQningState(state);
    }

    public void finishQningState(long stateId) {
        // Finishing deletes the stored state, so a later getQningState with the same id throws.
        di.dao().surveyStateDao().deleteQningState(stateId);
    }
}
