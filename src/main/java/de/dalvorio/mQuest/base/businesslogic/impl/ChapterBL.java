package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

import java.util.Hashtable;

public class ChapterBL {

    private final DependencyInjection di;

    public ChapterBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * True for a question whose chapter has one of the composite properties.
     */
    public boolean isCompositeQuestion(IBQuestionnaire questionnaire, ISurveyElement element) {
        return element instanceof IBQuestion && isSmartClientComposite(questionnaire.getChapter(((IBQuestion) element).getChapterId()));
    }

    public void handleCancelChapterCmd(IQuestioningState state) {
        throw new UnsupportedOperationException("[F]");
    }

    public void handlePauseChapterCmd(IQuestioningState state) {
        throw new UnsupportedOperationException("[F]");
    }

    public int getNextSurveyElementIdForChapterOverview(ISurveyElement overview, IQuestioningState state) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[F]");
    }

    public int getSurveyElementIdBeforeChapterOverview(int overviewId, IBResult result, IBQuestionnaire questionnaire, Hashtable pathCache) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[F]");
    }

    public boolean isStrictValidationInHierarchy(ISurveyElement overview) {
        throw new UnsupportedOperationException("[F]");
    }

    public void removeChapterValidationFromResult(IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    /**
     * True for a chapter with one of the composite properties; false for null.
     */
    public boolean isSmartClientComposite(Chapter chapter) {
        return ElementPropertiesReader.getBoolValue(chapter, "questioning_chapter_composite_matrix_with_audio", false)
                || ElementPropertiesReader.getBoolValue(chapter, "questioning_chapter_question_composite", false);
    }

    public boolean showOverviewInRespectToValidation(int overviewId, IBQuestionnaire questionnaire, IBResult result) {
        throw new UnsupportedOperationException("[F]");
    }

    public IBChapter buildChapterQuestion(IBChapter chapter, Hashtable pathCache) {
        throw new UnsupportedOperationException("[F]");
    }

    /**
     * None without chapter overviews.
     */
    public IBChapter[][] getIncompleteChaptersOfChapter(IBResult result, IBQuestionnaire questionnaire, int chapterId) {
        if (hasOverviews(questionnaire)) throw new UnsupportedOperationException("[F]");
        return null;
    }

    public IBChapter buildChapterValidationQuestion(int nextIdAfterValidation, int validatedChapterId, IBChapter[][] incompleteChapters, IBResult result, IBQuestionnaire questionnaire) {
        throw new UnsupportedOperationException("[F]");
    }

    /**
     * Null without chapter overviews.
     */
    public BMessage getStrictValidation(IQuestioningState state) throws MQuestBusinessException {
        if (hasOverviews(state.getBQuestionnaire())) throw new UnsupportedOperationException("[F]");
        return null;
    }

    /**
     * Null without chapter overviews.
     */
    public BMessage getChapterValidationPasswordMessage(ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        if (hasOverviews(state.getBQuestionnaire())) throw new UnsupportedOperationException("[F]");
        return null;
    }

    /**
     * Null without chapter overviews.
     */
    public BMessage getSimpleCompletionCheckValidation(IQuestioningState state) throws MQuestBusinessException {
        if (hasOverviews(state.getBQuestionnaire())) throw new UnsupportedOperationException("[F]");
        return null;
    }

    /**
     * Null without chapter overviews.
     */
    public BMessage getChapterValidationConfirmationIfIncompleteChaptersAreLeftMessage(IQuestioningState state) throws MQuestBusinessException {
        if (hasOverviews(state.getBQuestionnaire())) throw new UnsupportedOperationException("[F]");
        return null;
    }

    public BMessage getChapterValidationPwMessage(ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[F]");
    }

    public BMessage getRestartCompletedChapterOrSimpleCompletionCheckValidation(ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[F]");
    }

    public IBChapter getChapterByVarname(String varname) {
        throw new UnsupportedOperationException("[F]");
    }

    private static boolean hasOverviews(IBQuestionnaire questionnaire) {
        for (Object chapter : questionnaire.getChapters().values()) {
            if (((Chapter) chapter).isChapteroverview()) return true;
        }
        return false;
    }
}
