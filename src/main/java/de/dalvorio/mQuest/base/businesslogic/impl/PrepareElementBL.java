package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

public class PrepareElementBL {

    private final DependencyInjection di;

    public PrepareElementBL(DependencyInjection di) {
        this.di = di;
    }

    public void prepareSurveyElementToShow(ISurveyElement element, int cmd) {
        throw new UnsupportedOperationException("[C]");
    }

    public void prepareCompositeQuestion(IBQuestion question, Survey survey, int cmd) {
        throw new UnsupportedOperationException("[G]");
    }
}
