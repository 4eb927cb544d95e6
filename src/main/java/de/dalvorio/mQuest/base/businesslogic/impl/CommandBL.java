package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

public class CommandBL {

    private final DependencyInjection di;

    public CommandBL(DependencyInjection di) {
        this.di = di;
    }

    public int mapCmdToEitherNextOrBack(IQuestioningState state, ISurveyElement next, ISurveyElementResponse response) {
        throw new UnsupportedOperationException("[C]");
    }
}
