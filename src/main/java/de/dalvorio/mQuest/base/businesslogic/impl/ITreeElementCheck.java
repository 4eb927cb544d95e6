package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;

import java.util.Hashtable;

/**
 * Called by TreeBL.applyCheckToTreeElements for each node of a tree, depth first.
 */
public interface ITreeElementCheck {

    /**
     * @param elementId the node: a chapter, a dynamic chapter iteration or a question
     * @param parentId the chapter or iteration holding the node, 0 for the root
     * @param tree the subtree of a chapter or iteration node, the tree holding a question node
     * @param chapters the chapters of the questionnaire
     * @param isChapterNode true for chapter and iteration nodes
     * @return for chapter and iteration nodes: true to visit their children
     */
    @SuppressWarnings("rawtypes")
    boolean checkElement(int elementId, int parentId, SortedHashtable tree, Hashtable chapters, boolean isChapterNode);
}
