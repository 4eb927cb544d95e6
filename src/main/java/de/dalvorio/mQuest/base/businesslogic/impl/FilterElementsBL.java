/*
 * Walks a result tree depth-first in its key order and collects the questions an
 * IElementPropertyMatcher accepts. Each question is tagged with the dynamic chapter and iteration
 * it was found under. byProperties starts the walk with no context. collect recurses into plain
 * subtrees keeping the current context, and into a dynamic chapter's node one iteration at a time,
 * passing that chapter and iteration id down. Leaf keys that name no question of the questionnaire
 * are skipped.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the questions of a result tree that match a filter.
 */
public class FilterElementsBL {

    /**
     * Called only for leaves that are questions, never for chapter or iteration nodes.
     */
    public interface IElementPropertyMatcher {
        boolean matches(ISurveyElement element);
    }

    /**
     * One hit: contextId is the enclosing dynamic chapter's id and subContextId the iteration's
     * id.
     */
    public static class QuestionAndCtx {
        public int contextId;
        public int subContextId;
        public IBQuestion question;
    }

    private final DependencyInjection di;

    public FilterElementsBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * The matching questions in tree order, each with its dynamic chapter and iteration (-1, -1
     * outside dynamic chapters).
     */
    public List<QuestionAndCtx> byProperties(Survey survey, SortedHashtable resultTree, IElementPropertyMatcher matcher) {
        List<QuestionAndCtx> found = new ArrayList<QuestionAndCtx>();
        collect(survey.getQuestionnaire(), resultTree, -1, -1, matcher, found);
        return found;
    }

    private void collect(IBQuestionnaire questionnaire, SortedHashtable tree, int contextId, int subContextId,
            IElementPropertyMatcher matcher, List<QuestionAndCtx> found) {
        // Keys are element ids; orderedKeys keeps the tree's order, so the hits come in that
        // order.
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            // Only a key naming a dynamic chapter marks its node as a table of iterations.
            Chapter chapter = questionnaire.getChapter((Integer) key);
            if (chapter != null && chapter.isDynamicChapter()) {
                // the node holds the chapter's iterations: iteration id -> its elements
                SortedHashtable iterations = (SortedHashtable) node;
                for (Object iterationId : iterations.orderedKeys()) {
                    // A dynamic chapter nested in another replaces the context, so the innermost
                    // one wins.
                    collect(questionnaire, (SortedHashtable) iterations.get(iterationId), (Integer) key,
                            (Integer) iterationId, matcher, found);
                }
            } else if (node instanceof SortedHashtable) {
                // A plain chapter passes on the enclosing context; for example, a chapter inside
                // iteration 7 of chapter 3 still tags its questions 3 and 7.
                collect(questionnaire, (SortedHashtable) node, contextId, subContextId, matcher, found);
            } else {
                // An id with no question here is skipped without asking the matcher.
                IBQuestion question = (IBQuestion) questionnaire.getQuestions().get(key);
                if (question != null && matcher.matches(question)) {
                    QuestionAndCtx qc = new QuestionAndCtx();
                    qc.contextId = contextId;
                    qc.subContextId = subContextId;
                    qc.question = question;
                    found.add(qc);
                }
            }
        }
    }
}
