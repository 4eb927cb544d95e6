/*
 * Holds everything one running questioning needs: its fixed id, questionnaire id, task and
 * training flag, the loaded questionnaire and result, language and status, the current and next
 * element, navigation flags and a path cache. The questionnaire and result can be swapped through
 * setters, while the questionnaire id stays the one taken at construction. A Survey object is
 * created with a reference to this state and reached through getSurvey.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;

public class QuestioningState implements IQuestioningState {

    private final long id;
    private final String questionnaireId;
    private final IBTask task;
    private final boolean trainingMode;
    /**
     * Field initializers run before the constructor body, so when Survey receives this, the id,
     * task, questionnaire and the other constructor-set fields are still unset.
     */
    private final Survey survey = new Survey(this);
    private IBQuestionnaire questionnaire;
    private IBResult result;
    private String language;
    private int status;
    private int activatedCommand;
    private ISurveyElement currentSurveyElement;
    /**
     * Stays -1 until a caller sets a position; the same holds for nextSurveyElementId.
     */
    private int currentSurveyElementId = -1;
    private int nextSurveyElementId = -1;
    private boolean firstQuestionAlreadyAsked;
    private boolean validateOverviewChapterLeft;
    private final Hashtable<Integer, Integer> pathCache = new Hashtable<Integer, Integer>();

    public QuestioningState(long id, IBQuestionnaire questionnaire, IBResult result, IBTask task,
            String language, boolean trainingMode) {
        this.id = id;
        // Reads the id from the questionnaire, so a null questionnaire throws NullPointerException
        // here.
        this.questionnaireId = questionnaire.getQuestionnaireId();
        this.questionnaire = questionnaire;
        this.result = result;
        this.task = task;
        this.language = language;
        this.trainingMode = trainingMode;
    }

    public long getId() {
        return id;
    }

    public Survey getSurvey() {
        return survey;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public String getTaskId() {
        // Falls back in order: the task's id, then the result's corresponding task id, then null
        // when neither is there. For example, with no task but a result created with task id T, it
        // returns T.
        return task != null ? task.getId() : (result != null ? result.getCorrespondingTaskId() : null);
    }

    public IBTask getTask() {
        return task;
    }

    public IBQuestionnaire getBQuestionnaire() {
        return questionnaire;
    }

    public void setBQuestionnaire(IBQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public IBResult getBResult() {
        return result;
    }

    public void setBResult(IBResult result) {
        this.result = result;
    }

    public int getResultPersistId() {
        // Returns -1 when no result is attached; a BResult not yet stored returns its persist id
        // of 0.
        return result != null ? result.getPersistId() : -1;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isTrainingMode() {
        return trainingMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActivatedCommand() {
        return activatedCommand;
    }

    public void setActivatedCommand(int command) {
        this.activatedCommand = command;
    }

    public ISurveyElement getCurrentSurveyElement() {
        return currentSurveyElement;
    }

    public void setCurrentSurveyElement(ISurveyElement element) {
        this.currentSurveyElement = element;
    }

    public int getCurrentSurveyElementId() {
        return currentSurveyElementId;
    }

    public void setCurrentSurveyElementId(int id) {
        this.currentSurveyElementId = id;
    }

    public int getNextSurveyElementId() {
        return nextSurveyElementId;
    }

    public void setNextSurveyElementId(int id) {
        this.nextSurveyElementId = id;
    }

    public boolean isFirstQuestionAlreadyAsked() {
        return firstQuestionAlreadyAsked;
    }

    public void setFirstQuestionAlreadyAsked(boolean asked) {
        this.firstQuestionAlreadyAsked = asked;
    }

    public boolean isValidateOverviewChapterLeft() {
        return validateOverviewChapterLeft;
    }

    public void setValidateOverviewChapterLeft(boolean left) {
        this.validateOverviewChapterLeft = left;
    }

    /**
     * Returns the internal table; entries stay for the life of this state, since nothing here
     * clears them.
     */
    public Hashtable<Integer, Integer> getPathCache() {
        return pathCache;
    }
}
