package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;

/**
 * Looks into the questioning and result trees (see SequenceBL).
 */
public class TreeBL {

    /**
     * Subtrees are looked up afresh on every call, so no cache holds them.
     */
    public void clearTreeCache(TreeType type) {
    }

    /**
     * The children of the first chapter or iteration node with the id, depth first; the whole tree
     * for 0 (the root); null when the tree has no such node or is null.
     */
    public SortedHashtable getSubTree(int elementId, TreeType type, SortedHashtable tree, SortedHashtable chapters) {
        if (tree == null || elementId == 0) return tree;
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            if (!(node instanceof SortedHashtable)) continue;
            if (key.equals(elementId)) return (SortedHashtable) node;
            SortedHashtable subTree = getSubTree(elementId, type, (SortedHashtable) node, chapters);
            if (subTree != null) return subTree;
        }
        return null;
    }

    /**
     * Calls the check for each node, depth first; the children of a chapter or iteration node are
     * visited when the check returns true for it. Nodes at the top have parent 0.
     */
    public void applyCheckToTreeElements(SortedHashtable tree, SortedHashtable chapters, ITreeElementCheck check) {
        apply(tree, 0, chapters, check);
    }

    private void apply(SortedHashtable tree, int parentId, SortedHashtable chapters, ITreeElementCheck check) {
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            boolean chapterNode = node instanceof SortedHashtable;
            if (check.checkElement((Integer) key, parentId, chapterNode ? (SortedHashtable) node : tree, chapters, chapterNode)
                    && chapterNode) {
                apply((SortedHashtable) node, (Integer) key, chapters, check);
            }
        }
    }
}
