package de.dalvorio.mQuest.callback;

/**
 * Implemented by the screen that runs a questioning.
 */
public interface SurveyControllerCallback {

    /**
     * The id of the questioning state the screen shows.
     */
    long surveyId();

    /**
     * Called between two results of a continuous questionnaire when results are uploaded after
     * each questioning.
     */
    void doActionBetweenContinuousSurveys();
}
