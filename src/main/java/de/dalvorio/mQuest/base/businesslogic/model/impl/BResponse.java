/*
 * Holds one response as a mutable bean: the persist id of its result is fixed at construction, and
 * the question or chapter id, iteration, text, selected choices, key and times are filled in
 * through setters. The same object serves as a question response and as a chapter-overview
 * response, so both views read the one questionId field.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;

/**
 * The response to a question, or the selection on a chapter overview. Choice responses hold the
 * codes of the selected choices joined by ';' as response text.
 */
public class BResponse implements IBResponse, IBChapterResponse {

    private final int resultPersistId;
    private int questionId;
    /**
     * Stays -1 until set, which is the main context as ResponseIdentifier counts it; otherwise it
     * is the id of the dynamic-chapter iteration the response belongs to.
     */
    private long dynamicChapterIterationId = -1;
    private String responseText;
    private IChoice[] selectedChoices;
    private String responseAclKey;
    private long starttime;
    private long endtime;

    public BResponse(int resultPersistId) {
        this.resultPersistId = resultPersistId;
    }

    public int getResultPersistId() {
        return resultPersistId;
    }

    /**
     * The chapter-response view of the id: for a chapter overview the questionId field holds the
     * chapter id, so this getter and getQuestionId return the same value.
     */
    public int getSurveyElementId() {
        return questionId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public long getDynamicChapterIterationId() {
        return dynamicChapterIterationId;
    }

    public void setDynamicChapterIterationId(long iterationId) {
        this.dynamicChapterIterationId = iterationId;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String text) {
        this.responseText = text;
    }

    public IChoice[] getSelectedChoices() {
        return selectedChoices;
    }

    public void setSelectedChoices(IChoice[] choices) {
        this.selectedChoices = choices;
    }

    public String getResponseAclKey() {
        return responseAclKey;
    }

    public void setResponseAclKey(String key) {
        this.responseAclKey = key;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long time) {
        this.starttime = time;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long time) {
        this.endtime = time;
    }
}
