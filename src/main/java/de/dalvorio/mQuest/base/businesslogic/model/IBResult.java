package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;

import java.util.Hashtable;
import java.util.Map;

/**
 * One data set of a questionnaire. Status: 1 finished, 3 restarted, 4 paused, 6 training, 8
 * cancelled but kept, 10 finished awaiting review.
 */
public interface IBResult {

    int getPersistId();

    void setPersistId(int persistId);

    String getQuestionnaireId();

    String getCorrespondingTaskId();

    int getStatus();

    void setStatus(int status);

    boolean isTraining();

    String getLanguage();

    void setLanguage(String language);

    long getStarttime();

    void setStarttime(long time);

    long getEndtime();

    void setEndtime(long time);

    int getPausedQuestionID();

    void setPausedQuestionID(int id);

    int[] getResultSequence();

    void setResultSequence(int[] sequence);

    /**
     * The tree of elements the questioning offers for this result.
     */
    SortedHashtable getQuestioningTree();

    void setQuestioningTree(SortedHashtable tree);

    /**
     * The tree of elements answered so far, in the order they were answered.
     */
    SortedHashtable getResultTree();

    SurveyElementContext getSurveyContext();

    BChapterValidation getChapterValidation();

    void setChapterValidation(BChapterValidation validation);

    /**
     * Chapters or iterations left before completion, by id, mapped to the child to continue at.
     */
    @SuppressWarnings("rawtypes")
    Hashtable getSemicompleteChapterIds();

    /**
     * The iterations of the dynamic chapters, by chapter id.
     */
    Map<Integer, DynamicChapterResults> getDynamicChapterResults();

    /**
     * Returns a new id for a dynamic chapter iteration, unique in this result and distinct from
     * all element ids.
     */
    int nextIterationId();
}
