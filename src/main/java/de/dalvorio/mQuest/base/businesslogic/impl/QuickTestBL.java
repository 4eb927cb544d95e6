package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The quick test (goto mode) walks straight to a target: first the questions the target refers to
 * (its reference questions: the Q variables of its pre-condition and text that come before it in
 * the questioning), then the target, without the post-conditions' gotos. A pre-condition that does
 * not hold ends the quick test there, and the questioning goes on as usual. Reaching the target is
 * recorded when it is shown; answering it ends the quick test and the questioning. Back goes to
 * the element shown before, and stays on the quick test's first element. A chapter overview target
 * counts as reached at once. The app property "quick_test_goto_&lt;questionnaireId&gt;" names a
 * target that every new questioning of the questionnaire goes to. The quick test lives in this
 * BL, one for each engine (QuestioningBDImpl).
 */
public class QuickTestBL {

    private static final Pattern QUEST_VAR = Pattern.compile("\\bQ(\\d+)");

    private final DependencyInjection di;
    private boolean active;
    private boolean targetReached;
    private int targetId;
    private int firstId = -1;
    private int nextQuestionId;
    /** The reference questions, then the target. */
    private Vector<Integer> path = new Vector<Integer>();
    /** Index in the path of the last element shown, -1 when it is not on the path. */
    private int position = -1;
    private final Hashtable<Integer, Integer> predecessors = new Hashtable<Integer, Integer>();

    public QuickTestBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Ends a quick test of an earlier questioning. The goto target of a configured quick test;
     * null when none is configured.
     */
    public Integer initializeAndGetGotoId() {
        active = false;
        int id = di.dao().propertyDao().getInt("quick_test_goto_"
                + di.model().survey().getQuestionnaire().getQuestionnaireId(), -1);
        return id > 0 ? id : null;
    }

    public int getNextPreGotoQuestionId() {
        return path.get(Math.min(position + 1, path.size() - 1));
    }

    public void setFirstQnOfQuickTest(int id) {
        firstId = id;
    }

    public boolean isQuickTestActive() {
        return active;
    }

    public boolean isGotoTargetReached() {
        return targetReached;
    }

    public void setGotoTargetReached(boolean reached) {
        targetReached = reached;
    }

    /**
     * -1 (the end) after the target itself; after any other element (below an overview target)
     * the next id the conditions chose.
     */
    public int postGotoTargetAction(IQuestioningState state) {
        if (state.getCurrentSurveyElementId() != targetId) return state.getNextSurveyElementId();
        active = false;
        return -1;
    }

    /**
     * Going back from the target, the target is to be reached again.
     */
    public int handlePrevious(int currentId, int prevId, IQuestioningState state) {
        if (currentId == targetId) targetReached = false;
        return getPreviousShowableElementId(currentId, prevId);
    }

    /**
     * Next (1) and the goto step (20).
     */
    public boolean isValidNextCmd(int cmd) {
        return cmd == 1 || cmd == 20;
    }

    /**
     * A question on the way to the target that its pre-condition skips ends the quick test.
     */
    public IBQuestion handleQuickTestOnNext(IQuestioningState state, IBQuestion question, int nextId, int condNextId) {
        if (!targetReached && nextId != condNextId) active = false;
        nextQuestionId = nextId;
        return question;
    }

    public int getNextQuestionID() {
        return nextQuestionId;
    }

    /**
     * Back on an overview (choice type 2) as for questions; other choices as selected.
     */
    public int handleChapterNavigation(IQuestioningState state, int activeId, int selectedElementId, int chapterChoiceType) {
        return chapterChoiceType == 2 ? getPreviousShowableElementId(activeId, selectedElementId) : selectedElementId;
    }

    public void setPredecessor(ISurveyElement current, int nextId, IBQuestionnaire questionnaire, IBResult result) {
        if (current != null && current.getSurveyElementId() != nextId) {
            predecessors.put(nextId, current.getSurveyElementId());
        }
    }

    /**
     * Records the question shown as the place on the path; the target shown is the target reached.
     */
    public void checkAndMarkAsReferencedQuestion(IBQuestion question, IQuestioningState state) {
        position = path.indexOf(question.getQuestionId());
        if (question.getQuestionId() == targetId) targetReached = true;
    }

    /**
     * The id when it is a question or a chapter overview of the questioning's main sequence,
     * else -1.
     */
    public int validateGotoTarget(int gotoId, IBQuestionnaire questionnaire, IBResult result) {
        for (int id : sequence(questionnaire, result)) {
            Chapter chapter = questionnaire.getChapter(id);
            if (id == gotoId && (chapter == null || chapter.isChapteroverview())) return gotoId;
        }
        return -1;
    }

    public void initQuickTest(int targetId, Vector refQuestionIds) {
        this.targetId = targetId;
        path = new Vector<Integer>();
        if (refQuestionIds != null) path.addAll(refQuestionIds);
        path.add(targetId);
        position = -1;
        predecessors.clear();
        targetReached = false;
        active = true;
    }

    /**
     * The questions named in the pre-condition and text that come before the question, in the
     * order of the questioning.
     */
    public Vector collectReferences(IBQuestion question, IBQuestionnaire questionnaire, IBResult result) {
        Vector<Integer> named = new Vector<Integer>();
        Matcher m = QUEST_VAR.matcher(question.getPrecondition() + " " + question.getText());
        while (m.find()) named.add(Integer.valueOf(m.group(1)));
        Vector<Integer> refs = new Vector<Integer>();
        for (int id : sequence(questionnaire, result)) {
            if (id == question.getQuestionId()) break;
            if (named.contains(id) && questionnaire.getQuestions().containsKey(id)) refs.add(id);
        }
        return refs;
    }

    /**
     * The element shown before, or prevShowableId when none was recorded; the first element of
     * the quick test has none.
     */
    public int getPreviousShowableElementId(int currentId, int prevShowableId) {
        if (currentId == firstId) return currentId;
        Integer predecessor = predecessors.get(currentId);
        return predecessor != null ? predecessor : prevShowableId;
    }

    private int[] sequence(IBQuestionnaire questionnaire, IBResult result) {
        return di.bl().sequenceBL().generateIdSequence(result.getQuestioningTree(), questionnaire.getChapters(), result);
    }
}
