/*
 * Holds the per-questionnaire counters that IResultDAO.getResults reads and storeResults writes:
 * the persist id of the last finished result and the count of canceled questionings.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBResults;

public class BResults implements IBResults {

    private final String questionnaireId;
    private int lastFinishedQuestioningResultID;
    private int canceledquestionings;

    public BResults(String questionnaireId, int lastFinishedQuestioningResultID, int canceledquestionings) {
        this.questionnaireId = questionnaireId;
        this.lastFinishedQuestioningResultID = lastFinishedQuestioningResultID;
        this.canceledquestionings = canceledquestionings;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public int getLastFinishedQuestioningResultID() {
        return lastFinishedQuestioningResultID;
    }

    public void setLastFinishedQuestioningResultID(int persistId) {
        this.lastFinishedQuestioningResultID = persistId;
    }

    public int getCanceledquestionings() {
        return canceledquestionings;
    }

    /**
     * Sets the count as given; no method here increments it, so a caller must read the value,
     * change it and write it back.
     */
    public void setCanceledquestionings(int count) {
        this.canceledquestionings = count;
    }
}
