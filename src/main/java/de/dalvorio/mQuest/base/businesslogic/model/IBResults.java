package de.dalvorio.mQuest.base.businesslogic.model;

/**
 * Bookkeeping of all results of one questionnaire.
 */
public interface IBResults {

    String getQuestionnaireId();

    int getLastFinishedQuestioningResultID();

    void setLastFinishedQuestioningResultID(int persistId);

    int getCanceledquestionings();

    void setCanceledquestionings(int count);
}
