package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

public class CompanionSurveyBL {

    private final DependencyInjection di;

    public CompanionSurveyBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * False without companion data.
     */
    public boolean hasFinishedCompanionSurveyDataset(IQuestioningState state) {
        return false;
    }

    /**
     * False without companion data.
     */
    public boolean hasMasterSurveyDataset() {
        return false;
    }

    public CompanionSurveyContext getCompanionSurvey(IQuestioningState state) {
        throw new UnsupportedOperationException("[H]");
    }

    public CompanionSurveyContext getMasterSurvey(IQuestioningState state) {
        throw new UnsupportedOperationException("[H]");
    }

    public void willStartCompanionSurvey(long stateId) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[H]");
    }

    public void didStartCompanionSurvey(int resultId, String qnnaireShortName, IQuestioningState state) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[H]");
    }

    public void didEndMasterSurvey(int resultId) {
        throw new UnsupportedOperationException("[H]");
    }

    public void didEndCompanionSurvey(int resultId) {
        throw new UnsupportedOperationException("[H]");
    }

    public void didStartContinousMasterSurvey(int newResultId, String masterQuestionnaire, int companionDataSetId) {
        throw new UnsupportedOperationException("[H]");
    }

    public void didStartContinousCompanionSurvey(int newResultId, int masterDataSetId, String masterQuestionnaire) {
        throw new UnsupportedOperationException("[H]");
    }
}
