package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoice;

/**
 * A choice on a chapter overview. The choice id is the element to go to; it is also the code.
 * Chapter choice types: 0 enter a chapter, 1 forward (complete), 2 back, 3 chosen automatically by
 * fast navigation.
 */
public class BChapterChoice extends BChoice {

    private static final long serialVersionUID = 1L;

    private final int chapterId;
    private final int chapterChoiceType;

    public BChapterChoice(int choiceId, int chapterId, int chapterChoiceType, String text) {
        super(choiceId, String.valueOf(choiceId), text);
        this.chapterId = chapterId;
        this.chapterChoiceType = chapterChoiceType;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterChoiceType() {
        return chapterChoiceType;
    }
}
