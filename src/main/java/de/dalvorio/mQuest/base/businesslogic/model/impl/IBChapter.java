package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

public interface IBChapter extends ISurveyElement {

    int getChapterId();

    /**
     * The id of the parent chapter, 0 for the questionnaire root.
     */
    int getParent();

    String getName();

    boolean isChapteroverview();

    boolean isDynamicChapter();

    void setChoices(IChoice[] choices);

    void setText(String text);
}
