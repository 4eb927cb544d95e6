package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.IChoice;

import java.io.Serializable;

/**
 * A choice on a chapter overview. The choice id is the element to go to. Chapter choice types: 0
 * enter a chapter, 1 forward (complete), 2 back, 3 chosen automatically by fast navigation.
 */
public class BChapterChoice implements IChoice, Serializable {

    private static final long serialVersionUID = 1L;

    private final int choiceId;
    private final int chapterId;
    private final int chapterChoiceType;
    private String text;
    private boolean selected;

    public BChapterChoice(int choiceId, int chapterId, int chapterChoiceType, String text) {
        this.choiceId = choiceId;
        this.chapterId = chapterId;
        this.chapterChoiceType = chapterChoiceType;
        this.text = text;
    }

    public int getChoiceId() {
        return choiceId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterChoiceType() {
        return chapterChoiceType;
    }

    public String getCode() {
        return String.valueOf(choiceId);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
