package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

public class ValidationBL {

    private final DependencyInjection di;

    public ValidationBL(DependencyInjection di) {
        this.di = di;
    }

    public void validate(IBQuestionnaire questionnaire, IBResult result, IBQuestion question, IBResponse response) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[C]");
    }
}
