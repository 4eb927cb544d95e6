package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;

public class TreeBL {

    private final DependencyInjection di;

    public TreeBL(DependencyInjection di) {
        this.di = di;
    }

    public void clearTreeCache(TreeType type) {
        throw new UnsupportedOperationException("[C]");
    }

    public SortedHashtable getSubTree(int elementId, TreeType type, SortedHashtable tree, SortedHashtable chapters) {
        throw new UnsupportedOperationException("[C]");
    }

    public void applyCheckToTreeElements(SortedHashtable tree, SortedHashtable chapters, ITreeElementCheck check) {
        throw new UnsupportedOperationException("[C]");
    }
}
