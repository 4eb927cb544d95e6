package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;

/**
 * A running questioning. Status: 0 running, 1 chapter validation, 2 quit (14), 3 paused, 4
 * finished, 5 cancelled (3) and continue, 7 master data set present, 8 companion unfinished.
 */
public interface IQuestioningState {

    long getId();

    Survey getSurvey();

    String getQuestionnaireId();

    String getTaskId();

    IBTask getTask();

    IBQuestionnaire getBQuestionnaire();

    void setBQuestionnaire(IBQuestionnaire questionnaire);

    IBResult getBResult();

    void setBResult(IBResult result);

    int getResultPersistId();

    String getLanguage();

    void setLanguage(String language);

    boolean isTrainingMode();

    int getStatus();

    void setStatus(int status);

    int getActivatedCommand();

    void setActivatedCommand(int command);

    ISurveyElement getCurrentSurveyElement();

    void setCurrentSurveyElement(ISurveyElement element);

    int getCurrentSurveyElementId();

    void setCurrentSurveyElementId(int id);

    int getNextSurveyElementId();

    void setNextSurveyElementId(int id);

    boolean isFirstQuestionAlreadyAsked();

    void setFirstQuestionAlreadyAsked(boolean asked);

    boolean isValidateOverviewChapterLeft();

    void setValidateOverviewChapterLeft(boolean left);

    /**
     * Remembers, by element id, which elements the conditions let through during one step; may
     * be null.
     */
    @SuppressWarnings("rawtypes")
    Hashtable getPathCache();
}
