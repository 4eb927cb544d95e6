package de.dalvorio.mQuestSurvey.survey.content;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * Shows one survey element on the survey screen.
 */
public abstract class SurveyContentProvider {

    protected final ISurveyElement surveyElementModel;

    protected SurveyContentProvider(ISurveyElement surveyElementModel) {
        this.surveyElementModel = surveyElementModel;
    }

    public ISurveyElement getSurveyElementModel() {
        return surveyElementModel;
    }

    /**
     * Writes what the user entered into the element's response.
     */
    public abstract void prepareResponse();
}
