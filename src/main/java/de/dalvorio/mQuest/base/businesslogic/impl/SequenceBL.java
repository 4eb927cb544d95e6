package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Moves through a result's trees. The questioning tree (what the result offers) gives the
 * following element, the result tree (the response sequence: what was answered, in order) the
 * previous one. Both nest like the questionnaire's structure. Showable are questions, chapter
 * overviews and dynamic chapters; plain chapters (type 100) are stepped into. Of the iteration
 * nodes of a dynamic chapter only the one of the result's sub-context is looked into.
 */
public class SequenceBL {

    private final DependencyInjection di;

    public SequenceBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Removes the questions answered after firstQuestionId, up to and including pausedId (to the
     * end when it is not in the tree), from the result tree and deletes their responses.
     */
    public void clearSequenceTreeTillGotoID(int firstQuestionId, int pausedId, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        clear(result.getResultTree(), -1, firstQuestionId, pausedId, 0, questionnaire, result);
    }

    /**
     * Returns the phase: 0 before the first question, 1 clearing, 2 done.
     */
    private int clear(SortedHashtable tree, int iterationId, int firstQuestionId, int pausedId, int phase, IBQuestionnaire questionnaire, IBResult result) {
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            if (phase == 2) break;
            if (node instanceof SortedHashtable) {
                phase = clear((SortedHashtable) node, questionnaire.getChapters().containsKey(key) ? iterationId : (Integer) key,
                        firstQuestionId, pausedId, phase, questionnaire, result);
                if (phase > 0 && ((SortedHashtable) node).isEmpty()) tree.remove(key);
            } else if (phase == 1) {
                tree.remove(key);
                di.bl().responseBL().deleteResponse(questionnaire, result, iterationId, (Integer) key);
                if (key.equals(pausedId)) phase = 2;
            } else if (key.equals(firstQuestionId)) {
                phase = 1;
            }
        }
        return phase;
    }

    /**
     * Adds the element to the result tree, under the nodes that hold it in the questioning tree;
     * an element already there keeps its place. A composite adds the sub-questions it shows, and
     * the other questions of its chapter (hidden by their pre-condition) leave the tree.
     */
    public void addToResponseSequence(ISurveyElement element) {
        Survey survey = di.model().survey();
        if (element == null || survey == null) return;
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        if (!(element instanceof ICompositeQuestion)) {
            add(questionnaire, result, element.getSurveyElementId());
            return;
        }
        Vector<Integer> shown = CompositeBL.ids((ICompositeQuestion) element);
        for (int id : shown) add(questionnaire, result, id);
        for (IBQuestion q : CompositeBL.questions(questionnaire, ((IBQuestion) element).getChapterId())) {
            if (!shown.contains(q.getQuestionId())) removeElementIdFromResultSequenceTree(questionnaire, result, q.getQuestionId(), true);
        }
    }

    private void add(IBQuestionnaire questionnaire, IBResult result, int id) {
        Vector<SortedHashtable> levels = new Vector<SortedHashtable>();
        Vector<Object> path = path(result.getQuestioningTree(), id, questionnaire, result, levels);
        if (path == null) return;
        SortedHashtable node = result.getResultTree();
        for (int i = 0; i < path.size(); i++) {
            Object key = path.get(i);
            if (!node.containsKey(key)) {
                node.put(key, levels.get(i).get(key) instanceof SortedHashtable ? new SortedHashtable() : key);
                // an element added again goes back to its place before the elements after it
                Vector<Object> order = levels.get(i).orderedKeys();
                for (Object k : node.orderedKeys()) {
                    if (order.indexOf(k) > order.indexOf(key)) node.put(k, node.remove(k));
                }
            }
            if (i < path.size() - 1) node = (SortedHashtable) node.get(key);
        }
    }

    /**
     * Removes the question, a composite with all questions of its chapter, from the result tree;
     * a chapter element (an overview, a dynamic chapter, a validation) keeps what was answered
     * below it.
     */
    public void removeFromResponseResultTree(IBQuestionnaire questionnaire, IBResult result, ISurveyElement element) {
        if (element instanceof ICompositeQuestion) {
            for (IBQuestion q : CompositeBL.questions(questionnaire, ((IBQuestion) element).getChapterId())) {
                removeElementIdFromResultSequenceTree(questionnaire, result, q.getQuestionId(), true);
            }
        } else if (element.getType() < 100) {
            removeElementIdFromResultSequenceTree(questionnaire, result, element.getSurveyElementId(), true);
        }
    }


    /**
     * 0 starts at the beginning. After the last element of an iteration comes its dynamic
     * chapter, after the last element of a chapter below an overview the overview; -1 when no
     * element follows.
     */
    public int getFollowingShowableElement(int fromId, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        SortedHashtable tree = result.getQuestioningTree();
        if (fromId == 0) return first(tree, questionnaire);
        Vector<SortedHashtable> levels = new Vector<SortedHashtable>();
        Vector<Object> path = path(tree, fromId, questionnaire, result, levels);
        for (int i = path == null ? -1 : path.size() - 1; i >= 0; i--) {
            Chapter parent = i > 0 ? questionnaire.getChapter((Integer) path.get(i - 1)) : null;
            if (parent != null && parent.isChapteroverview()) return parent.getChapterId();
            Vector<Object> keys = levels.get(i).orderedKeys();
            for (int j = keys.indexOf(path.get(i)) + 1; j < keys.size(); j++) {
                int id = first(keys.get(j), levels.get(i).get(keys.get(j)), questionnaire);
                if (id > 0) return id;
            }
            if (i > 0 && parent == null) return (Integer) path.get(i - 2);
        }
        return -1;
    }

    /**
     * The showable element before the id in the result tree, -1 when there is none; an id that the
     * tree does not hold (the closing validation, 0) comes after all of it. Of the chapters below
     * an overview only the one holding the id is looked into: the overview comes before a
     * chapter's first element.
     */
    public int getPreviousShowableElementId(int fromId, IBResult result, IBQuestionnaire questionnaire, Hashtable pathCache) {
        Vector<Object> ids = new Vector<Object>();
        Vector<Object> path = path(result.getResultTree(), fromId, questionnaire, result, new Vector<SortedHashtable>());
        collect(result.getResultTree(), questionnaire.getChapters(), result.getSurveyContext().getSubContextId(),
                path == null ? new Vector<Object>() : path, ids);
        for (int i = (ids.contains(fromId) ? ids.indexOf(fromId) : ids.size()) - 1; i >= 0; i--) {
            Chapter chapter = questionnaire.getChapter((Integer) ids.get(i));
            if (chapter == null || chapter.getType() != 100) return (Integer) ids.get(i);
        }
        return -1;
    }

    /**
     * Removes the element's node from the result tree. A chapter or iteration node loses only its
     * children unless wholeSubTree is set. Plain chapters left empty go as well.
     */
    public void removeElementIdFromResultSequenceTree(IBQuestionnaire questionnaire, IBResult result, int elementId, boolean wholeSubTree) {
        Vector<SortedHashtable> levels = new Vector<SortedHashtable>();
        Vector<Object> path = path(result.getResultTree(), elementId, questionnaire, result, levels);
        if (path == null) return;
        Object node = levels.lastElement().get(elementId);
        if (node instanceof SortedHashtable && !wholeSubTree) ((SortedHashtable) node).clear();
        else levels.lastElement().remove(elementId);
        for (int i = path.size() - 2; i >= 0 && levels.get(i + 1).isEmpty(); i--) {
            Chapter chapter = questionnaire.getChapter((Integer) path.get(i));
            if (chapter == null || chapter.getType() != 100) break;
            levels.get(i).remove(path.get(i));
        }
    }

    /**
     * The first showable element of the result's current iteration (the sub-context), -1 when it
     * has none. The id (the dynamic chapter, or the element the iteration is opened from) is not
     * needed: iteration ids are unique in the tree.
     */
    public int getFirstShowableElementInDynamicChapter(int dynChapterId, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        SortedHashtable iteration = di.bl().treeBL().getSubTree(result.getSurveyContext().getSubContextId(), TreeType.QUESTIONING,
                result.getQuestioningTree(), questionnaire.getChapters());
        return iteration == null ? -1 : first(iteration, questionnaire);
    }

    /**
     * The id of the nearest chapter above the element in the tree, passing over iteration nodes
     * and plain chapters (type 100) inside plain chapters: the chapter that an overview offers
     * for an element in its sub-chapter. -1 at the top or when the tree has no such element.
     */
    public int getFilteredParentIdOfElement(int elementId, SortedHashtable questioningTree, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache) {
        Vector<Object> path = path(questioningTree, elementId, questionnaire, result, new Vector<SortedHashtable>());
        for (int i = path == null ? -1 : path.size() - 2; i >= 0; i--) {
            Chapter chapter = questionnaire.getChapter((Integer) path.get(i));
            Chapter parent = chapter == null ? null : questionnaire.getChapter(chapter.getParent());
            if (chapter != null && (chapter.getType() != 100 || parent == null || parent.getType() != 100)) return chapter.getChapterId();
        }
        return -1;
    }

    /**
     * Adds the chapter (a dynamic chapter) to the result tree as addToResponseSequence does.
     */
    public void addElementIdToResultSequenceTree(IBQuestionnaire questionnaire, IBResult result, int elementId, Hashtable pathCache) {
        addToResponseSequence(questionnaire.getChapter(elementId));
    }

    public boolean idBelongsToAQuestion(int id, IBResult result, IBQuestionnaire questionnaire) {
        return questionnaire.getQuestions().containsKey(id);
    }

    /**
     * True when the element lies below the chapter in the questioning tree.
     */
    public boolean isChapterParentOfElement(int chapterId, int elementId, SortedHashtable chapters, IBResult result) {
        SortedHashtable tree = di.bl().treeBL().getSubTree(chapterId, TreeType.QUESTIONING, result.getQuestioningTree(), chapters);
        return tree != null && contains(tree, elementId);
    }

    private static boolean contains(SortedHashtable tree, Object id) {
        for (Object key : tree.orderedKeys()) {
            if (key.equals(id) || tree.get(key) instanceof SortedHashtable && contains((SortedHashtable) tree.get(key), id)) return true;
        }
        return false;
    }

    /**
     * The ids of the main sequence in the order of the tree; iterations have sequences of their
     * own.
     */
    public int[] generateIdSequence(SortedHashtable resultTree, SortedHashtable chapters, IBResult result) {
        Vector<Object> ids = new Vector<Object>();
        collect(resultTree, chapters, -1, null, ids);
        int[] sequence = new int[ids.size()];
        for (int i = 0; i < sequence.length; i++) sequence[i] = (Integer) ids.get(i);
        return sequence;
    }

    /**
     * The stored response of the element in the result's sub-context, or null.
     */
    public IBResponse getResponse(int elementId, IBResult result, IBQuestionnaire questionnaire) {
        return di.dao().resultDao().getResponse(questionnaire.getQuestionnaireId(), result,
                result.getSurveyContext().getSubContextId(), elementId);
    }

    private int first(SortedHashtable tree, IBQuestionnaire questionnaire) {
        for (Object key : tree.orderedKeys()) {
            int id = first(key, tree.get(key), questionnaire);
            if (id > 0) return id;
        }
        return -1;
    }

    private int first(Object key, Object node, IBQuestionnaire questionnaire) {
        if (!(node instanceof SortedHashtable)) return (Integer) key;
        Chapter chapter = questionnaire.getChapter((Integer) key);
        return chapter != null && chapter.getType() != 100 ? chapter.getChapterId() : first((SortedHashtable) node, questionnaire);
    }

    /**
     * The keys from the top down to the id, with the table holding each in levels; null when the
     * tree has no such node.
     */
    private Vector<Object> path(SortedHashtable tree, int id, IBQuestionnaire questionnaire, IBResult result, Vector<SortedHashtable> levels) {
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            Vector<Object> path = key.equals(id) ? new Vector<Object>()
                    : into(key, node, questionnaire.getChapters(), result.getSurveyContext().getSubContextId())
                    ? path((SortedHashtable) node, id, questionnaire, result, levels) : null;
            if (path != null) {
                path.add(0, key);
                levels.add(0, tree);
                return path;
            }
        }
        return null;
    }

    /**
     * The element ids of the tree in order, leaving out iteration nodes and all iterations but
     * iterationId; with a path, an overview's chapters that are not on it are left out too.
     */
    private void collect(SortedHashtable tree, SortedHashtable chapters, int iterationId, Vector<Object> path, Vector<Object> ids) {
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            if (chapters.containsKey(key) || !(node instanceof SortedHashtable)) ids.add(key);
            if (!into(key, node, chapters, iterationId)) continue;
            SortedHashtable children = (SortedHashtable) node;
            if (path != null && chapters.get(key) instanceof Chapter && ((Chapter) chapters.get(key)).isChapteroverview()) {
                children = new SortedHashtable();
                for (Object child : ((SortedHashtable) node).orderedKeys()) {
                    if (path.contains(child)) children.put(child, ((SortedHashtable) node).get(child));
                }
            }
            collect(children, chapters, iterationId, path, ids);
        }
    }

    private static boolean into(Object key, Object node, SortedHashtable chapters, int iterationId) {
        return node instanceof SortedHashtable && (chapters.containsKey(key) || key.equals(iterationId));
    }
}
