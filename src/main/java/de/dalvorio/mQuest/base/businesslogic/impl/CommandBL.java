package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

public class CommandBL {

    /**
     * 2 (back) for command 2, 1 (next) for every other command.
     */
    public int mapCmdToEitherNextOrBack(IQuestioningState state, ISurveyElement next, ISurveyElementResponse response) {
        return state.getActivatedCommand() == 2 ? 2 : 1;
    }
}
