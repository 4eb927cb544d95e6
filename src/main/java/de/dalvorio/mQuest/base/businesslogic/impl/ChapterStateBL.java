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

    /**
     * True when no chapter below the chapter is incomplete (see
     * ChapterBL.getIncompleteChaptersOfChapter); dynamic and nested chapters always count.
     */
    public boolean isChapterAndItsSubChapterComplete(int chapterId, IBResult result, IBQuestionnaire questionnaire, boolean includeDynamicChapters, Hashtable pathCache, boolean includeSubChapters) {
        return di.bl().chapterBL().getIncompleteChaptersOfChapter(result, questionnaire, chapterId).length == 0;
    }
}
