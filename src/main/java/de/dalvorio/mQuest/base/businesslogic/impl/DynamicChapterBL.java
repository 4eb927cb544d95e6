package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class DynamicChapterBL {

    private final DependencyInjection di;

    public DynamicChapterBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Deletes the iteration of the chapter with its responses and its nodes in both trees. The
     * iteration is given by its id, or (QuestioningBDImpl.deleteDynamicIteration) by the index of
     * its choice on the chapter's overview, which lists the iterations in order. False when there
     * is no such iteration.
     */
    public boolean deleteIteration(int chapterId, long iterationIdOrIndex, IBQuestionnaire questionnaire, IBResult result) {
        List<DynamicChapterIteration> iterations = getDynamicChapterIterations(chapterId, result);
        DynamicChapterIteration iteration = getDynamicChapterIteration(chapterId, (int) iterationIdOrIndex, result);
        if (iteration == null && iterationIdOrIndex >= 0 && iterationIdOrIndex < iterations.size()) {
            iteration = iterations.get((int) iterationIdOrIndex);
        }
        if (iteration == null) return false;
        int id = iteration.getIterationId();
        di.bl().responseBL().deleteResponsesOfIteration(questionnaire, result, id);
        result.getDynamicChapterResults().get(chapterId).getDynamicChapterIterations().remove((long) id);
        for (SortedHashtable tree : new SortedHashtable[]{result.getQuestioningTree(), result.getResultTree()}) {
            SortedHashtable node = di.bl().treeBL().getSubTree(chapterId, TreeType.QUESTIONING, tree, questionnaire.getChapters());
            if (node != null) node.remove(id);
        }
        result.getSemicompleteChapterIds().remove(id);
        return true;
    }

    /**
     * Going back from an iteration to its dynamic chapter deletes the iteration when
     * AppConfig.deleteIterationOnLeaving says so and only the element left is answered in it.
     */
    public boolean deleteDynamicIterationOnLeavingBackwards(int prevElementId, Survey survey) {
        SurveyElementContext context = survey.getResult().getSurveyContext();
        return prevElementId == context.getContextId() && deletesOnLeaving(survey.getResult(), survey.getQuestionnaire(), 1)
                && deleteIteration(context.getContextId(), context.getSubContextId(), survey.getQuestionnaire(), survey.getResult());
    }

    /**
     * True in an iteration with at most the allowed number of answered elements, where
     * AppConfig.deleteIterationOnLeaving says so.
     */
    private boolean deletesOnLeaving(IBResult result, IBQuestionnaire questionnaire, int allowed) {
        int iterationId = result.getSurveyContext().getSubContextId();
        for (int id : answered(iterationId, result, questionnaire.getChapters())) {
            if (questionnaire.getChapter(id) == null) allowed--;
        }
        return iterationId != -1 && allowed >= 0 && new AppConfig(di).deleteIterationOnLeaving();
    }

    /**
     * The iteration id of the first selected choice, -1 when none is selected.
     */
    public int getSelectedDynamicChapterIterationId(IBChapterResponse response) {
        BChapterChoice choice = ChapterBL.selectedChoice(response);
        return choice == null ? -1 : choice.getChoiceId();
    }

    public void updateDynamicSubContext(IBResult result, int iterationId) {
        result.getSurveyContext().setSubContextId(iterationId);
    }

    public DynamicChapterIteration getCurrentDynamicChapterIteration(IBResult result) {
        return getDynamicChapterIteration(result.getSurveyContext().getSubContextId(), result);
    }

    /**
     * The iteration with the id in any dynamic chapter, or null.
     */
    public DynamicChapterIteration getDynamicChapterIteration(int iterationId, IBResult result) {
        for (DynamicChapterResults results : result.getDynamicChapterResults().values()) {
            DynamicChapterIteration iteration = results.getDynamicChapterIterations().get((long) iterationId);
            if (iteration != null) return iteration;
        }
        return null;
    }

    /**
     * The iteration with the id in the dynamic chapter, or null.
     */
    public DynamicChapterIteration getDynamicChapterIteration(int parentChapterId, int iterationId, IBResult result) {
        DynamicChapterIteration iteration = getDynamicChapterIteration(iterationId, result);
        return iteration != null && iteration.getParentChapterId() == parentChapterId ? iteration : null;
    }

    public void updateDynamicContext(IBResult result, int dynamicChapterId) {
        result.getSurveyContext().setContextId(dynamicChapterId);
    }

    /**
     * Throws while the chapter has fewer iterations than its property
     * questioning_chapter_min_iterations (none by default).
     */
    public void validateMinDynamicIterations(ISurveyElement overview, IBResult result) throws MQuestI18nMessageException {
        int min = ElementPropertiesReader.getIntValue(overview, "questioning_chapter_min_iterations", 0);
        if (getDynamicChapterIterations(overview.getSurveyElementId(), result).size() < min) throw error("DYNAMIC_CHAPTER_MIN_MSG", min);
    }

    /**
     * Throws when the chapter has as many iterations as its property
     * questioning_chapter_max_iterations allows (0, the default: no limit).
     */
    public void validateMaxDynamicIterations(ISurveyElement overview, IBResult result) throws MQuestI18nMessageException {
        int max = ElementPropertiesReader.getIntValue(overview, "questioning_chapter_max_iterations", 0);
        if (max > 0 && getDynamicChapterIterations(overview.getSurveyElementId(), result).size() >= max) throw error("DYNAMIC_CHAPTER_MAX_MSG", max);
    }

    private MQuestI18nMessageException error(String key, int count) {
        IMQuestPropertiesDAO dao = di.dao().propertyDao();
        return new MQuestI18nMessageException(dao.getI18NText("CONDTION_VALIDATION_TITLE"), String.format(dao.getI18NText(key), count), 2);
    }

    public void clearSurveyElementContext(IBResult result) {
        result.getSurveyContext().setContextId(-1);
        clearSurveyElementSubContext(result);
    }

    public void clearSurveyElementSubContext(IBResult result) {
        result.getSurveyContext().setSubContextId(-1);
    }

    /**
     * Adds a new iteration with the subtree to the result and to the chapter's node in the
     * questioning tree. Its index follows the highest one; it is of type 101 (removed at the end
     * when it stays empty) where AppConfig.trimEmptyChapters says so, else 100.
     */
    public DynamicChapterIteration createIterationForDynamicChapter(int dynChapterId, IBResult result, SortedHashtable subTree, SortedHashtable chapters) {
        DynamicChapterResults results = result.getDynamicChapterResults().get(dynChapterId);
        if (results == null) {
            results = new DynamicChapterResults(dynChapterId, ((Chapter) chapters.get(dynChapterId)).getVarname());
            result.getDynamicChapterResults().put(dynChapterId, results);
        }
        int index = 1;
        for (DynamicChapterIteration other : results.getDynamicChapterIterations().values()) {
            index = Math.max(index, other.getIterationIndex() + 1);
        }
        DynamicChapterIteration iteration = new DynamicChapterIteration(result.nextIterationId(), dynChapterId, index,
                new AppConfig(di).trimEmptyChapters() ? 101 : 100);
        results.getDynamicChapterIterations().put((long) iteration.getIterationId(), iteration);
        di.bl().treeBL().getSubTree(dynChapterId, TreeType.QUESTIONING, result.getQuestioningTree(), chapters).put(iteration.getIterationId(), subTree);
        return iteration;
    }

    /**
     * Sets the states of the chapter's iterations: 2 paused (semicomplete), 4 answered, 1 not
     * started. The iteration left at its end by "next" is no longer paused.
     */
    public void updateDynamicChapterIterationState(IQuestioningState state, int chapterId) {
        IBResult result = state.getBResult();
        if (state.getActivatedCommand() == 1) result.getSemicompleteChapterIds().remove(result.getSurveyContext().getSubContextId());
        for (DynamicChapterIteration iteration : getDynamicChapterIterations(chapterId, result)) {
            iteration.setIterationState(result.getSemicompleteChapterIds().containsKey(iteration.getIterationId()) ? 2
                    : answered(iteration.getIterationId(), result, state.getBQuestionnaire().getChapters()).length > 0 ? 4 : 1);
        }
    }

    /**
     * The dynamic chapter to show: a copy with a choice per iteration, in order, named by the
     * chapter's name and the iteration's position, with its state (see ChapterBL.withState).
     */
    public ISurveyElement buildDynamicChapterOverview(IBChapter chapter) {
        List<DynamicChapterIteration> iterations = getDynamicChapterIterations(chapter.getChapterId(), di.model().survey().getResult());
        IChoice[] choices = new IChoice[iterations.size()];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new BChapterChoice(iterations.get(i).getIterationId(), chapter.getChapterId(), 0,
                    di.bl().chapterBL().withState(chapter.getName() + " " + (i + 1), iterations.get(i).getIterationState()));
        }
        Chapter overview = ((Chapter) chapter).copy();
        overview.setChoices(choices);
        return overview;
    }

    /**
     * The chapter's iterations in order; empty when it has none.
     */
    public List<DynamicChapterIteration> getDynamicChapterIterations(int chapterId, IBResult result) {
        DynamicChapterResults results = result.getDynamicChapterResults().get(chapterId);
        return results == null ? new ArrayList<DynamicChapterIteration>()
                : new ArrayList<DynamicChapterIteration>(results.getSortedDynamicChapterIterations());
    }

    /**
     * A warning before going back (2) from a question deletes its iteration (see
     * deleteDynamicIterationOnLeavingBackwards; the question has left the result tree by then),
     * unless chapter navigation warnings are disabled; null otherwise.
     */
    public BMessage getDynamicChapterActionConfirmation(int cmd, ISurveyElementResponse response, IQuestioningState state) throws MQuestBusinessException {
        return cmd == 2 && QuestionType.isSurveyElementOfTypeQuestion(state.getCurrentSurveyElement())
                && deletesOnLeaving(state.getBResult(), state.getBQuestionnaire(), 0) && !new AppConfig(di).areChapterNavigationWarningsDisabled()
                ? MessageBuilder.buildWarningMessage("MESSAGE_TYPE_TITLE_WARNING", "DYNAMIC_CHAPTER_DELETE_MSG", di.dao().propertyDao()) : null;
    }

    /**
     * Gives each iteration the ids answered in it (see answered).
     */
    public void prepareDynamicChapterIterationResultSequences(IBResult result, SortedHashtable chapters, SequenceBL sequenceBL) {
        for (DynamicChapterResults results : result.getDynamicChapterResults().values()) {
            for (DynamicChapterIteration iteration : results.getDynamicChapterIterations().values()) {
                iteration.setIterationResultSequence(answered(iteration.getIterationId(), result, chapters));
            }
        }
    }

    /**
     * The ids of the iteration's result tree in order (see SequenceBL.generateIdSequence).
     */
    private int[] answered(int iterationId, IBResult result, SortedHashtable chapters) {
        SortedHashtable done = di.bl().treeBL().getSubTree(iterationId, TreeType.RESULT, result.getResultTree(), chapters);
        return done == null ? new int[0] : di.bl().sequenceBL().generateIdSequence(done, chapters, result);
    }

    /**
     * The nearest dynamic chapter holding the element (or the element itself), -1 for none.
     */
    public int getDynamicChapterParent(int surveyElementId) {
        IBQuestionnaire questionnaire = di.model().survey().getQuestionnaire();
        IBQuestion question = di.dao().questionnaireDao().getQuestion(surveyElementId, questionnaire);
        for (Chapter c = questionnaire.getChapter(question != null ? question.getChapterId() : surveyElementId); c != null;
                c = questionnaire.getChapter(c.getParent())) {
            if (c.isDynamicChapter()) return c.getChapterId();
        }
        return -1;
    }
}
