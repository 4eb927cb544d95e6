package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

import java.util.Hashtable;

public class ChapterStateBL {

    private final DependencyInjection di;

    public ChapterStateBL(DependencyInjection di) {
        this.di = di;
    }

    public boolean isChapterAndItsSubChapterComplete(int chapterId, IBResult result, IBQuestionnaire questionnaire, boolean includeDynamicChapters, Hashtable pathCache, boolean includeSubChapters) {
        throw new UnsupportedOperationException("[F]");
    }
}
