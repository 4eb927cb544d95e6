package de.dalvorio.mQuestSurvey.survey.content;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * Shows an element whose answer the user types in (types 3 and 4).
 */
public abstract class AbstractUserInputContentProvider extends SurveyContentProvider {

    /**
     * What the input shows.
     */
    public static class Data {
        private String response;

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }
    }

    protected final Data data = new Data();

    protected AbstractUserInputContentProvider(ISurveyElement surveyElementModel) {
        super(surveyElementModel);
    }

    public Data getData() {
        return data;
    }
}
