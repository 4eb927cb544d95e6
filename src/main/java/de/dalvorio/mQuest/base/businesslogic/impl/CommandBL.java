package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

public class CommandBL {

    /**
     * 2 (back) for command 2, 1 (next) for every other command and for a back that could not
     * leave the element answered (the next element is that element, at the start): a hidden first
     * question then leads on to the element after it.
     */
    public int mapCmdToEitherNextOrBack(IQuestioningState state, ISurveyElement next, ISurveyElementResponse response) {
        boolean stayed = next != null && response != null && response.getSurveyElementId() == next.getSurveyElementId();
        return state.getActivatedCommand() == 2 && !stayed ? 2 : 1;
    }
}
