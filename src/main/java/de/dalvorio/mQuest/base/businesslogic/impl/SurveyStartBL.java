package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

public class SurveyStartBL {

    private final DependencyInjection di;

    public SurveyStartBL(DependencyInjection di) {
        this.di = di;
    }

    public long startQning(String qnnaireShortName, String qnaireVarPw, String tId, String language, boolean training) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[C]");
    }

    public IQuestioningState resumeQning(String qnnaireShortName, int resultId, boolean training) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[E]");
    }

    public long setupSurveyContext(String qnnaireShortName, int trainingMode) {
        throw new UnsupportedOperationException("[G]");
    }

    public void initNewQning(IQuestioningState state) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[C]");
    }
}
