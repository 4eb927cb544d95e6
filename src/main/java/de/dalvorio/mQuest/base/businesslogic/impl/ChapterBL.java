package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChapterBL {

    private static final String PASSWORD = "questioning_chapter_password";

    private static final String STRICT = "questioning_chapter_strict_validation";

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

    /**
     * Cancels the chapter of the current question (see leftChapter): a chapter loses its answers,
     * an iteration is deleted; its overview or dynamic chapter follows.
     */
    public void handleCancelChapterCmd(IQuestioningState state) {
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        IBResult result = state.getBResult();
        int[] left = leftChapter(state);
        if (left[1] > 0 && questionnaire.getChapter(left[1]).isDynamicChapter()) {
            di.bl().dynamicChapterBL().deleteIteration(left[1], left[0], questionnaire, result);
        } else if (left[1] > 0) {
            di.bl().responseBL().deleteResponsesOfChapter(left[0]);
            di.bl().sequenceBL().removeElementIdFromResultSequenceTree(questionnaire, result, left[0], true);
            result.getSemicompleteChapterIds().remove(left[0]);
        }
        state.setNextSurveyElementId(left[1] > 0 ? left[1] : state.getCurrentSurveyElementId());
    }

    /**
     * Pauses the chapter of the current question (see leftChapter): it becomes semicomplete, to
     * be continued at the question, which leaves the result tree; its overview or dynamic chapter
     * follows.
     */
    public void handlePauseChapterCmd(IQuestioningState state) {
        int[] left = leftChapter(state);
        if (left[1] > 0) {
            state.getBResult().getSemicompleteChapterIds().put(left[0], state.getCurrentSurveyElementId());
            di.bl().sequenceBL().removeElementIdFromResultSequenceTree(state.getBQuestionnaire(), state.getBResult(),
                    state.getCurrentSurveyElementId(), true);
        }
        state.setNextSurveyElementId(left[1] > 0 ? left[1] : state.getCurrentSurveyElementId());
    }

    /**
     * {chapter, overview}: the nearest overview or dynamic chapter above the current element and
     * the chapter below it that holds the element (for a dynamic chapter the current iteration);
     * {top element, -1} without one, and then the element stays.
     */
    private int[] leftChapter(IQuestioningState state) {
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        IBResult result = state.getBResult();
        int id = state.getCurrentSurveyElementId();
        for (int parent; (parent = di.bl().sequenceBL().getFilteredParentIdOfElement(id, result.getQuestioningTree(),
                questionnaire, result, state.getPathCache())) > 0; id = parent) {
            Chapter chapter = questionnaire.getChapter(parent);
            if (chapter.isDynamicChapter()) return new int[]{result.getSurveyContext().getSubContextId(), parent};
            if (chapter.isChapteroverview()) return new int[]{id, parent};
        }
        return new int[]{id, -1};
    }

    /**
     * The element after the overview (command 1 where it is not taken as 19).
     */
    public int getNextSurveyElementIdForChapterOverview(ISurveyElement overview, IQuestioningState state) throws MQuestI18nMessageException {
        return following(overview.getSurveyElementId(), state.getBQuestionnaire(), state.getBResult());
    }

    /**
     * The element answered before the overview, the overview itself when there is none.
     */
    public int getSurveyElementIdBeforeChapterOverview(int overviewId, IBResult result, IBQuestionnaire questionnaire, Hashtable pathCache) throws MQuestI18nMessageException {
        int id = di.bl().sequenceBL().getPreviousShowableElementId(overviewId, result, questionnaire, pathCache);
        return id == -1 ? overviewId : id;
    }

    /**
     * True when the element or a chapter above it has the property
     * questioning_chapter_strict_validation: the chapters below must be complete before it is left
     * or the questioning ends.
     */
    public boolean isStrictValidationInHierarchy(ISurveyElement overview) {
        IBQuestionnaire questionnaire = di.model().survey().getQuestionnaire();
        for (IBChapter c = (IBChapter) overview; c != null; c = questionnaire.getChapter(c.getParent())) {
            if (ElementPropertiesReader.getBoolValue(c, STRICT, false)) return true;
        }
        return false;
    }

    public void removeChapterValidationFromResult(IBResult result) {
        result.setChapterValidation(null);
    }

    /**
     * True for a chapter with one of the composite properties; false for null.
     */
    public boolean isSmartClientComposite(Chapter chapter) {
        return ElementPropertiesReader.getBoolValue(chapter, "questioning_chapter_composite_matrix_with_audio", false)
                || ElementPropertiesReader.getBoolValue(chapter, "questioning_chapter_question_composite", false);
    }

    /**
     * False while a chapter validation is active and the overview is neither the reworked
     * chapter nor inside it: the validation question comes again instead. A validation whose
     * chapter has become complete is dropped.
     */
    public boolean showOverviewInRespectToValidation(int overviewId, IBQuestionnaire questionnaire, IBResult result) {
        BChapterValidation validation = result.getChapterValidation();
        if (validation == null || !validation.hasActiveValidations()) return true;
        BChapterValidation.ActiveValidation active = validation.getActiveValidation();
        if (getIncompleteChaptersOfChapter(result, questionnaire, active.getCurrentValidatedChpId()).length == 0) {
            validation.removeCurrentChapterValidation();
            return showOverviewInRespectToValidation(overviewId, questionnaire, result);
        }
        int reworked = active.getCurReworkedChapter();
        return reworked == overviewId
                || reworked > 0 && di.bl().sequenceBL().isChapterParentOfElement(reworked, overviewId, questionnaire.getChapters(), result);
    }

    /**
     * The overview to show: a copy with a choice per chapter below it (type 3 with fast
     * navigation, else 0; its text tells the chapter's state, see withState) and a forward choice
     * (type 1) to the element after the overview.
     */
    public IBChapter buildChapterQuestion(IBChapter chapter, Hashtable pathCache) {
        IBQuestionnaire questionnaire = di.model().survey().getQuestionnaire();
        IBResult result = di.model().survey().getResult();
        int type = ElementPropertiesReader.isFastChapterNavigationEnabled(chapter) ? 3 : 0;
        List<IChoice> choices = new ArrayList<IChoice>();
        for (Object key : node(chapter.getChapterId(), result.getQuestioningTree(), questionnaire).orderedKeys()) {
            Chapter child = questionnaire.getChapter((Integer) key);
            if (child != null) choices.add(new BChapterChoice(target(child.getChapterId(), questionnaire, result), child.getChapterId(), type,
                    withState(child.getText(), state(child, questionnaire, result))));
        }
        choices.add(new BChapterChoice(following(chapter.getChapterId(), questionnaire, result), chapter.getChapterId(), 1,
                i18n("CHAPTER_OVERVIEW_NEXT")));
        Chapter overview = ((Chapter) chapter).copy();
        overview.setChoices(choices.toArray(new IChoice[0]));
        return overview;
    }

    /**
     * The chapter's text with its state (1 not started, 2 started, 4 complete) where
     * AppConfig.appendChapterState says so.
     */
    public String withState(String text, int state) {
        return new AppConfig(di).appendChapterState() ? text + " (" + i18n("CHAPTER_STATE_" + state) + ")" : text;
    }

    /**
     * The chapters below the chapter (0: the whole questionnaire) that an overview offers and that
     * are not complete, each with the chapters above it up to there. A chapter is complete when
     * it has answers in the result tree and is not paused (semicomplete); a dynamic chapter when
     * it was shown and none of its iterations is paused; an overview when all its chapters are.
     */
    public IBChapter[][] getIncompleteChaptersOfChapter(IBResult result, IBQuestionnaire questionnaire, int chapterId) {
        List<IBChapter[]> rows = new ArrayList<IBChapter[]>();
        Chapter chapter = questionnaire.getChapter(chapterId);
        collect(node(chapterId, result.getQuestioningTree(), questionnaire), chapter != null && chapter.isChapteroverview(),
                questionnaire, result, new ArrayList<IBChapter>(), rows);
        return rows.toArray(new IBChapter[0][]);
    }

    private void collect(SortedHashtable tree, boolean offered, IBQuestionnaire questionnaire, IBResult result, List<IBChapter> path, List<IBChapter[]> rows) {
        for (Object key : tree.orderedKeys()) {
            Chapter c = questionnaire.getChapter((Integer) key);
            if (c == null) continue;
            path.add(c);
            if (offered && state(c, questionnaire, result) != 4) rows.add(path.toArray(new IBChapter[0]));
            // a complete offered overview: state has just found no incomplete chapter below it
            else if (!c.isDynamicChapter() && !(offered && c.isChapteroverview()))
                collect((SortedHashtable) tree.get(key), c.isChapteroverview(), questionnaire, result, path, rows);
            path.remove(path.size() - 1);
        }
    }

    private int state(Chapter c, IBQuestionnaire questionnaire, IBResult result) {
        SortedHashtable done = node(c.getChapterId(), result.getResultTree(), questionnaire);
        if (c.isChapteroverview()) {
            return getIncompleteChaptersOfChapter(result, questionnaire, c.getChapterId()).length == 0 ? 4 : done == null ? 1 : 2;
        }
        boolean paused = result.getSemicompleteChapterIds().containsKey(c.getChapterId());
        for (DynamicChapterIteration iteration : di.bl().dynamicChapterBL().getDynamicChapterIterations(c.getChapterId(), result)) {
            paused |= result.getSemicompleteChapterIds().containsKey(iteration.getIterationId());
        }
        return paused ? 2 : done != null && (c.isDynamicChapter() || !done.isEmpty()) ? 4 : 1;
    }

    /**
     * Where a choice of the chapter leads: the element a paused chapter stopped at, the chapter
     * itself when it is shown (overviews, dynamic chapters), else its first element.
     */
    private int target(int id, IBQuestionnaire questionnaire, IBResult result) {
        Object paused = result.getSemicompleteChapterIds().get(id);
        Chapter c = questionnaire.getChapter(id);
        if (paused != null) return (Integer) paused;
        if (c == null || c.getType() != 100) return id;
        for (Object key : node(id, result.getQuestioningTree(), questionnaire).orderedKeys()) {
            int first = target((Integer) key, questionnaire, result);
            if (first > 0) return first;
        }
        return -1;
    }

    /**
     * The validation question: it has the validated chapter's id, a choice per incomplete chapter
     * and a forward choice to the element after the validation. It is of type 102, or 103 (its
     * forward choice ends the questioning) when no element follows.
     */
    public IBChapter buildChapterValidationQuestion(int nextIdAfterValidation, int validatedChapterId, IBChapter[][] incompleteChapters, IBResult result, IBQuestionnaire questionnaire) {
        Chapter validation = new Chapter();
        validation.setSurveyElementId(validatedChapterId);
        validation.setType(nextIdAfterValidation == -1 ? 103 : 102);
        validation.setText(i18n("CHAPTER_VALIDATION_TEXT"));
        IChoice[] choices = new IChoice[incompleteChapters.length + 1];
        for (int i = 0; i < incompleteChapters.length; i++) {
            IBChapter c = incompleteChapters[i][incompleteChapters[i].length - 1];
            choices[i] = new BChapterChoice(target(c.getChapterId(), questionnaire, result), c.getChapterId(), 0, c.getText());
        }
        choices[incompleteChapters.length] = new BChapterChoice(nextIdAfterValidation, validatedChapterId, 1, i18n("CHAPTER_VALIDATION_NEXT"));
        validation.setChoices(choices);
        return validation;
    }

    /**
     * An error when the next step from the current question ends the questioning while a chapter
     * with strict validation (see isStrictValidationInHierarchy) is incomplete.
     */
    public BMessage getStrictValidation(IQuestioningState state) throws MQuestBusinessException {
        for (IBChapter[] row : incompleteAtTheEnd(state)) {
            if (isStrictValidationInHierarchy(row[row.length - 1])) return message("CHAPTER_STRICT_VALIDATION_MSG", 2);
        }
        return null;
    }

    /**
     * The incomplete chapters (see getIncompleteChaptersOfChapter) when the next step from the
     * current question ends the questioning, else none.
     */
    private IBChapter[][] incompleteAtTheEnd(IQuestioningState state) {
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        return QuestionType.isSurveyElementOfTypeQuestion(state.getCurrentSurveyElement())
                && following(state.getCurrentSurveyElementId(), questionnaire, state.getBResult()) == -1
                ? getIncompleteChaptersOfChapter(state.getBResult(), questionnaire, 0) : new IBChapter[0][];
    }

    /**
     * An error while a chapter validation is active and the selected chapter has a password
     * (property questioning_chapter_password) that the response text does not give.
     */
    public BMessage getChapterValidationPasswordMessage(ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        BChapterChoice choice = selectedChoice(response);
        BChapterValidation validation = state.getBResult().getChapterValidation();
        String password = choice == null || validation == null || !validation.hasActiveValidations() ? null
                : ElementPropertiesReader.getStringValue(state.getBQuestionnaire().getChapter(choice.getChapterId()), PASSWORD, null);
        return password == null || password.equals(response.getResponseText()) ? null : message("CHAPTER_PASSWORD_MSG", 2);
    }

    /**
     * A warning when the next step from the current question ends the questioning while a
     * chapter of an overview of type 101 without strict validation is incomplete.
     */
    public BMessage getSimpleCompletionCheckValidation(IQuestioningState state) throws MQuestBusinessException {
        for (IBChapter[] row : incompleteAtTheEnd(state)) {
            if (row[row.length - 2].getType() == 101 && !isStrictValidationInHierarchy(row[row.length - 1])) {
                return message("CHAPTER_SIMPLE_VALIDATION_MSG", 3);
            }
        }
        return null;
    }

    /**
     * A confirmation on the validation question (type 102 or 103) while chapters it validates are
     * still incomplete.
     */
    public BMessage getChapterValidationConfirmationIfIncompleteChaptersAreLeftMessage(IQuestioningState state) throws MQuestBusinessException {
        ISurveyElement current = state.getCurrentSurveyElement();
        BChapterValidation validation = state.getBResult().getChapterValidation();
        return current != null && (current.getType() == 102 || current.getType() == 103) && validation != null
                && validation.hasActiveValidations() && getIncompleteChaptersOfChapter(state.getBResult(), state.getBQuestionnaire(),
                validation.getActiveValidation().getCurrentValidatedChpId()).length > 0
                ? message("CHAPTER_VALIDATION_CONFIRM_MSG", 3) : null;
    }

    /**
     * As getChapterValidationPasswordMessage, for command 19.
     */
    public BMessage getChapterValidationPwMessage(ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        return getChapterValidationPasswordMessage(response, state);
    }

    /**
     * On an overview of type 101: a warning before a complete chapter is entered again, and an
     * error before an incomplete overview with strict validation is left.
     */
    public BMessage getRestartCompletedChapterOrSimpleCompletionCheckValidation(ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        BChapterChoice choice = selectedChoice(response);
        ISurveyElement overview = state.getCurrentSurveyElement();
        if (choice == null || overview.getType() != 101) return null;
        if (choice.getChapterChoiceType() == 1) {
            return isStrictValidationInHierarchy(overview) && getIncompleteChaptersOfChapter(state.getBResult(), state.getBQuestionnaire(),
                    overview.getSurveyElementId()).length > 0 ? message("CHAPTER_STRICT_VALIDATION_MSG", 2) : null;
        }
        return state(state.getBQuestionnaire().getChapter(choice.getChapterId()), state.getBQuestionnaire(), state.getBResult()) == 4
                ? message("CHAPTER_RESTART_MSG", 3) : null;
    }

    public IBChapter getChapterByVarname(String varname) {
        for (Object chapter : di.model().survey().getQuestionnaire().getChapters().values()) {
            if (varname.equals(((Chapter) chapter).getVarname())) return (IBChapter) chapter;
        }
        return null;
    }

    /**
     * The first selected chapter choice of the response, or null.
     */
    static BChapterChoice selectedChoice(ISurveyElementResponse response) {
        if (response == null || response.getSelectedChoices() == null) return null;
        for (IChoice choice : response.getSelectedChoices()) {
            if (choice.isSelected() && choice instanceof BChapterChoice) return (BChapterChoice) choice;
        }
        return null;
    }

    private SortedHashtable node(int id, SortedHashtable tree, IBQuestionnaire questionnaire) {
        return di.bl().treeBL().getSubTree(id, TreeType.QUESTIONING, tree, questionnaire.getChapters());
    }

    private int following(int id, IBQuestionnaire questionnaire, IBResult result) {
        return di.bl().sequenceBL().getFollowingShowableElement(id, questionnaire, result, null);
    }

    private BMessage message(String key, int type) {
        return new BMessage(i18n(type == 2 ? "ALERT_ERROR_DIALOG_TITLE" : "MESSAGE_TYPE_TITLE_WARNING"), i18n(key), type);
    }

    private String i18n(String key) {
        return di.dao().propertyDao().getI18NText(key);
    }
}
