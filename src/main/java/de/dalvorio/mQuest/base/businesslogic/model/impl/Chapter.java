/*
 * Adds a parent, a name and type checks to a survey element; the chapter id is the element's
 * surveyElementId.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

/**
 * A chapter of a questionnaire. Types: 100 plain chapter, 101 to 103 chapter overviews, 104
 * dynamic chapter (repeated in iterations).
 */
public class Chapter extends AbstractSurveyElement implements IBChapter {

    private static final long serialVersionUID = 1L;

    protected int parent;
    protected String name;

    public int getChapterId() {
        return surveyElementId;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Inclusive range: types 101, 102 and 103 give true, while 100 and 104 give false, so a
     * dynamic chapter is never an overview.
     */
    public boolean isChapteroverview() {
        return type >= 101 && type <= 103;
    }

    public boolean isDynamicChapter() {
        return type == 104;
    }
}
