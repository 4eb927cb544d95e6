package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Vector;

public class QuickTestBL {

    private final DependencyInjection di;

    public QuickTestBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * The goto target of a configured quick test; null when none is configured.
     */
    public Integer initializeAndGetGotoId() {
        return null;
    }

    public int getNextPreGotoQuestionId() {
        throw new UnsupportedOperationException("[H]");
    }

    public void setFirstQnOfQuickTest(int id) {
        throw new UnsupportedOperationException("[H]");
    }

    /**
     * False until a quick test is started.
     */
    public boolean isQuickTestActive() {
        return false;
    }

    public boolean isGotoTargetReached() {
        throw new UnsupportedOperationException("[H]");
    }

    public void setGotoTargetReached(boolean reached) {
        throw new UnsupportedOperationException("[H]");
    }

    public int postGotoTargetAction(IQuestioningState state) {
        throw new UnsupportedOperationException("[H]");
    }

    public int handlePrevious(int currentId, int prevId, IQuestioningState state) {
        throw new UnsupportedOperationException("[H]");
    }

    public boolean isValidNextCmd(int cmd) {
        throw new UnsupportedOperationException("[H]");
    }

    public IBQuestion handleQuickTestOnNext(IQuestioningState state, IBQuestion question, int nextId, int condNextId) {
        throw new UnsupportedOperationException("[H]");
    }

    public int getNextQuestionID() {
        throw new UnsupportedOperationException("[H]");
    }

    public int handleChapterNavigation(IQuestioningState state, int activeId, int selectedElementId, int chapterChoiceType) {
        throw new UnsupportedOperationException("[H]");
    }

    public void setPredecessor(ISurveyElement current, int nextId, IBQuestionnaire questionnaire, IBResult result) {
        throw new UnsupportedOperationException("[H]");
    }

    public void checkAndMarkAsReferencedQuestion(IBQuestion question, IQuestioningState state) {
        throw new UnsupportedOperationException("[H]");
    }

    public int validateGotoTarget(int gotoId, IBQuestionnaire questionnaire, IBResult result) {
        throw new UnsupportedOperationException("[H]");
    }

    public void initQuickTest(int targetId, Vector refQuestionIds) {
        throw new UnsupportedOperationException("[H]");
    }

    public Vector collectReferences(IBQuestion question, IBQuestionnaire questionnaire, IBResult result) {
        throw new UnsupportedOperationException("[H]");
    }

    public int getPreviousShowableElementId(int currentId, int prevShowableId) {
        throw new UnsupportedOperationException("[H]");
    }
}
