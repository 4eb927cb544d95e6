package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

public class MarkCriteriaBL {

    private final DependencyInjection di;

    public MarkCriteriaBL(DependencyInjection di) {
        this.di = di;
    }

    public IBChapter markCriteriaInSubChapter(IBChapter chapter) {
        throw new UnsupportedOperationException("[F]");
    }
}
