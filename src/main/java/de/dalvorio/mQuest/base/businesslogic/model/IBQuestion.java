package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.businesslogic.model.impl.CondtionsValidTO;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

public interface IBQuestion extends IQuestion {

    int getQuestionId();

    /**
     * The id of the chapter that holds the question, 0 for the questionnaire root.
     */
    int getChapterId();

    String getDefaultvalue();

    /**
     * A formula whose value replaces the response (computed questions), or null.
     */
    String getUIN();

    boolean isMandatory();

    /**
     * A formula that must be true for the question to be asked, or null.
     */
    String getPrecondition();

    /**
     * Conditions checked after the question was answered; the first whose condition holds sets the
     * next question.
     */
    CondtionsValidTO[] getPostconditions();

    void setResponse(ISurveyElementResponse response);
}
