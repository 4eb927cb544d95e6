package de.dalvorio.mQuestSurvey.survey;

import de.dalvorio.mQuestSurvey.survey.content.SurveyContentProvider;

/**
 * Holds the content providers of the elements shown on the survey screen.
 */
public class SurveyViewAdapter {

    public int getContentProviderCount() {
        throw new UnsupportedOperationException("[J]");
    }

    public SurveyContentProvider getContentProvider(int index) {
        throw new UnsupportedOperationException("[J]");
    }

    public void notifyContentProviderResponseSectionChanged(int index) {
        throw new UnsupportedOperationException("[J]");
    }
}
