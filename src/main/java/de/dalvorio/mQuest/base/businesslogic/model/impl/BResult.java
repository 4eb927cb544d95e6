/*
 * Holds the state of one questioning result. Its identity (questionnaire, task, training flag) is
 * fixed at construction, and the persist id is assigned later. It also keeps status, times, trees,
 * validation data and the results of each dynamic chapter. Callers get the internal collections
 * themselves, not copies, and change them in place; only questioningTree can be replaced as a
 * whole. Iteration ids come from a counter kept as an ordinary serialized field, so they stay
 * unique within one result.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A result; its responses are stored apart from it by the result DAO.
 */
public class BResult implements IBResult, Serializable {

    private static final long serialVersionUID = 1L;

    /** Iteration ids start above every element id. */
    private static final int FIRST_ITERATION_ID = 1000000;

    /**
     * Stays 0 until set; IResultDAO.storeResult treats 0 as not yet inserted and assigns the id.
     */
    private int persistId;
    private final String questionnaireId;
    private final String correspondingTaskId;
    private final boolean training;
    private int status;
    private String language;
    private long starttime;
    private long endtime;
    private int pausedQuestionID;
    private int[] resultSequence;
    /**
     * Starts empty and, unlike resultTree, may be replaced through setQuestioningTree.
     */
    private SortedHashtable questioningTree = new SortedHashtable();
    private final SortedHashtable resultTree = new SortedHashtable();
    private final SurveyElementContext surveyContext = new SurveyElementContext();
    private BChapterValidation chapterValidation;
    private final Hashtable<Integer, Integer> semicompleteChapterIds = new Hashtable<Integer, Integer>();
    private final HashMap<Integer, DynamicChapterResults> dynamicChapterResults = new HashMap<Integer, DynamicChapterResults>();
    private int lastIterationId = FIRST_ITERATION_ID;

    public BResult(String questionnaireId, String correspondingTaskId, boolean training) {
        this.questionnaireId = questionnaireId;
        this.correspondingTaskId = correspondingTaskId;
        this.training = training;
    }

    public int getPersistId() {
        return persistId;
    }

    public void setPersistId(int persistId) {
        this.persistId = persistId;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public String getCorrespondingTaskId() {
        return correspondingTaskId;
    }

    public boolean isTraining() {
        return training;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public int getPausedQuestionID() {
        return pausedQuestionID;
    }

    public void setPausedQuestionID(int id) {
        this.pausedQuestionID = id;
    }

    public int[] getResultSequence() {
        return resultSequence;
    }

    public void setResultSequence(int[] sequence) {
        this.resultSequence = sequence;
    }

    public SortedHashtable getQuestioningTree() {
        return questioningTree;
    }

    public void setQuestioningTree(SortedHashtable tree) {
        this.questioningTree = tree;
    }

    public SortedHashtable getResultTree() {
        return resultTree;
    }

    public SurveyElementContext getSurveyContext() {
        return surveyContext;
    }

    public BChapterValidation getChapterValidation() {
        return chapterValidation;
    }

    public void setChapterValidation(BChapterValidation validation) {
        this.chapterValidation = validation;
    }

    /**
     * Returned live; changes made by the caller are kept in this result.
     */
    public Hashtable<Integer, Integer> getSemicompleteChapterIds() {
        return semicompleteChapterIds;
    }

    /**
     * Returns the internal map; entries put into it become part of this result.
     */
    public Map<Integer, DynamicChapterResults> getDynamicChapterResults() {
        return dynamicChapterResults;
    }

    /**
     * Pre-increments, so the first call returns 1000001 and the next 1000002; the value 1000000
     * itself is never returned. No method here resets the counter, so ids are not reused within
     * one result.
     */
    public int nextIterationId() {
        return ++lastIterationId;
    }
}
