/*
 * Groups the responses to a composite question's sub-questions by question id in a LinkedHashMap,
 * which keeps insertion order. Putting the same id again replaces the old response but keeps its
 * position.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The responses of the sub-questions of a composite question, by question id.
 */
public class BCompositeResponse implements ICompositeResponse {

    private final int surveyElementId;
    private final Map<Integer, ISurveyElementResponse> responses = new LinkedHashMap<Integer, ISurveyElementResponse>();

    public BCompositeResponse(int surveyElementId) {
        this.surveyElementId = surveyElementId;
    }

    public void putReponse(int questionId, ISurveyElementResponse response) {
        responses.put(questionId, response);
    }

    public ISurveyElementResponse getReponse(int questionId) {
        return responses.get(questionId);
    }

    public int getSurveyElementId() {
        return surveyElementId;
    }

    /**
     * Returns null for both choices and text because the answers live in the sub-responses.
     * Callers read those through getReponse, which gives null for an unknown id.
     */
    public IChoice[] getSelectedChoices() {
        return null;
    }

    public String getResponseText() {
        return null;
    }
}
