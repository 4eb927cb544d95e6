package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

import java.util.List;
import java.util.Vector;

/**
 * PROGRESS: how far the question stands in the questioning tree, in whole percent of its
 * questions before it (0 at the first question and for a question not in the tree).
 */
public class QuestioningProgressVarResolver implements IVariableResolver {

    private final IBResult result;
    private final int questionId;

    public QuestioningProgressVarResolver(IBResult result, IBQuestionnaire qnnaire, int questionId) {
        this.result = result;
        this.questionId = questionId;
    }

    public Object solveVar(String var) {
        List<Object> leaves = new Vector<Object>();
        collectLeaves(result.getQuestioningTree(), leaves);
        int index = leaves.indexOf(questionId);
        return index <= 0 ? 0d : (double) (index * 100 / leaves.size());
    }

    private static void collectLeaves(SortedHashtable tree, List<Object> leaves) {
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            if (node instanceof SortedHashtable) collectLeaves((SortedHashtable) node, leaves);
            else leaves.add(key);
        }
    }
}
