package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;

public class SurveyFormBL {

    private final DependencyInjection di;

    public SurveyFormBL(DependencyInjection di) {
        this.di = di;
    }

    public ISurveyForm getNextSurveyForm(long stateId, ISurveyForm currentForm) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[G]");
    }
}
