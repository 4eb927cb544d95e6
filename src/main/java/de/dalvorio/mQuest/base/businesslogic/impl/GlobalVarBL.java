package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

public class GlobalVarBL {

    private final DependencyInjection di;

    public GlobalVarBL(DependencyInjection di) {
        this.di = di;
    }

    public void initializeGlobalVarValues(IQuestioningState state, boolean restore) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[C]");
    }

    public void setResponseToGlobalVar(ResponseValueBL responseValueBL, IBQuestionnaire questionnaire, IBQuestion question, IBResult result) {
        throw new UnsupportedOperationException("[C]");
    }
}
