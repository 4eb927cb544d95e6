package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;

/**
 * One iteration of a dynamic chapter. Its id is the iteration id, which is also its node in the
 * questioning tree. Iteration states: 1 not started, 2 started, 3 restart from an empty tree, 4
 * complete.
 */
public class DynamicChapterIteration extends Chapter implements Comparable<DynamicChapterIteration> {

    private static final long serialVersionUID = 1L;

    private int parentChapterId;
    private int iterationIndex;
    private int iterationState = 1;
    private int iterationType;
    private int[] iterationResultSequence;

    public DynamicChapterIteration(int iterationId, int parentChapterId, int iterationIndex, int iterationType) {
        this.surveyElementId = iterationId;
        this.parentChapterId = parentChapterId;
        this.parent = parentChapterId;
        this.iterationIndex = iterationIndex;
        this.iterationType = iterationType;
        this.type = 100;
    }

    public int getIterationId() {
        return surveyElementId;
    }

    public int getParentChapterId() {
        return parentChapterId;
    }

    public int getIterationIndex() {
        return iterationIndex;
    }

    public int getIterationState() {
        return iterationState;
    }

    public void setIterationState(int iterationState) {
        this.iterationState = iterationState;
    }

    /**
     * The type of the dynamic chapter the iteration was made for; 101 iterations are removed when
     * they stay empty.
     */
    public int getIterationType() {
        return iterationType;
    }

    public int[] getIterationResultSequence() {
        return iterationResultSequence;
    }

    public void setIterationResultSequence(int[] sequence) {
        this.iterationResultSequence = sequence;
    }

    public int compareTo(DynamicChapterIteration other) {
        return iterationIndex != other.iterationIndex
                ? Integer.compare(iterationIndex, other.iterationIndex)
                : Integer.compare(getIterationId(), other.getIterationId());
    }
}
