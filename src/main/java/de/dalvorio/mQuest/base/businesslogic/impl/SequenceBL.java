package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;

public class SequenceBL {

    private final DependencyInjection di;

    public SequenceBL(DependencyInjection di) {
        this.di = di;
    }

    public void clearSequenceTreeTillGotoID(int firstQuestionId, int pausedId, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        throw new UnsupportedOperationException("[E]");
    }

    public void addToResponseSequence(ISurveyElement element) {
        throw new UnsupportedOperationException("[C]");
    }

    public void removeFromResponseResultTree(IBQuestionnaire questionnaire, IBResult result, ISurveyElement element) {
        throw new UnsupportedOperationException("[C]");
    }

    public int getFollowingShowableElement(int fromId, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        throw new UnsupportedOperationException("[C]");
    }

    public int getPreviousShowableElementId(int fromId, IBResult result, IBQuestionnaire questionnaire, Hashtable pathCache) {
        throw new UnsupportedOperationException("[C]");
    }

    public void removeElementIdFromResultSequenceTree(IBQuestionnaire questionnaire, IBResult result, int elementId, boolean wholeSubTree) {
        throw new UnsupportedOperationException("[C]");
    }

    public int getFirstShowableElementInDynamicChapter(int dynChapterId, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        throw new UnsupportedOperationException("[F]");
    }

    public int getFilteredParentIdOfElement(int elementId, SortedHashtable questioningTree, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        throw new UnsupportedOperationException("[F]");
    }

    public void addElementIdToResultSequenceTree(IBQuestionnaire questionnaire, IBResult result, int elementId, Hashtable pathCache) {
        throw new UnsupportedOperationException("[F]");
    }

    public boolean idBelongsToAQuestion(int id, IBResult result, IBQuestionnaire questionnaire) {
        throw new UnsupportedOperationException("[H]");
    }

    public boolean isChapterParentOfElement(int chapterId, int elementId, SortedHashtable chapters, IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    public int[] generateIdSequence(SortedHashtable resultTree, SortedHashtable chapters, IBResult result) {
        throw new UnsupportedOperationException("[C]");
    }

    public IBResponse getResponse(int elementId, IBResult result, IBQuestionnaire questionnaire) {
        throw new UnsupportedOperationException("[C]");
    }
}
