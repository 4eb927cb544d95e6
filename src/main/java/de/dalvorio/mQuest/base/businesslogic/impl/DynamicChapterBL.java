package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

import java.util.List;

public class DynamicChapterBL {

    private final DependencyInjection di;

    public DynamicChapterBL(DependencyInjection di) {
        this.di = di;
    }

    public boolean deleteIteration(int chapterId, long iterationIdOrIndex, IBQuestionnaire questionnaire, IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    /**
     * False while the result has no dynamic chapter iterations.
     */
    public boolean deleteDynamicIterationOnLeavingBackwards(int prevElementId, Survey survey) {
        if (!survey.getResult().getDynamicChapterResults().isEmpty()) throw new UnsupportedOperationException("[F]");
        return false;
    }

    public int getSelectedDynamicChapterIterationId(IBChapterResponse response) {
        throw new UnsupportedOperationException("[F]");
    }

    public void updateDynamicSubContext(IBResult result, int iterationId) {
        throw new UnsupportedOperationException("[F]");
    }

    public DynamicChapterIteration getCurrentDynamicChapterIteration(IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    public DynamicChapterIteration getDynamicChapterIteration(int iterationId, IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    public DynamicChapterIteration getDynamicChapterIteration(int parentChapterId, int iterationId, IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    public void updateDynamicContext(IBResult result, int dynamicChapterId) {
        throw new UnsupportedOperationException("[F]");
    }

    public void validateMinDynamicIterations(ISurveyElement overview, IBResult result) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[F]");
    }

    public void validateMaxDynamicIterations(ISurveyElement overview, IBResult result) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[F]");
    }

    public void clearSurveyElementContext(IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    public void clearSurveyElementSubContext(IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    public DynamicChapterIteration createIterationForDynamicChapter(int dynChapterId, IBResult result, SortedHashtable subTree, SortedHashtable chapters) {
        throw new UnsupportedOperationException("[F]");
    }

    public void updateDynamicChapterIterationState(IQuestioningState state, int chapterId) {
        throw new UnsupportedOperationException("[F]");
    }

    public ISurveyElement buildDynamicChapterOverview(IBChapter chapter) {
        throw new UnsupportedOperationException("[F]");
    }

    public List<DynamicChapterIteration> getDynamicChapterIterations(int chapterId, IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    /**
     * Null while the result has no dynamic chapter iterations.
     */
    public BMessage getDynamicChapterActionConfirmation(int cmd, ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        if (!state.getBResult().getDynamicChapterResults().isEmpty()) throw new UnsupportedOperationException("[F]");
        return null;
    }

    /**
     * Nothing to prepare while the result has no dynamic chapter iterations.
     */
    public void prepareDynamicChapterIterationResultSequences(IBResult result, SortedHashtable chapters, SequenceBL sequenceBL) {
        if (!result.getDynamicChapterResults().isEmpty()) throw new UnsupportedOperationException("[F]");
    }

    public int getDynamicChapterParent(int surveyElementId) {
        throw new UnsupportedOperationException("[F]");
    }
}
