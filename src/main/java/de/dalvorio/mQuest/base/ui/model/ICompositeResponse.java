package de.dalvorio.mQuest.base.ui.model;

public interface ICompositeResponse extends ISurveyElementResponse {

    /**
     * The response of the sub-question with the given id, or null.
     */
    ISurveyElementResponse getReponse(int questionId);
}
