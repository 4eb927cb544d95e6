/*
 * Mutable questionnaire for one language, filled through setters and read through IBQuestionnaire.
 * Chapters, questions and the element structure are kept in three SortedHashtables keyed as the
 * interface describes. The getters return the live tables, so a loader fills them in place rather
 * than replacing them.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;

import java.util.Hashtable;

public class BQuestionnaire implements IBQuestionnaire {

    private String questionnaireId;
    private String name;
    private String version;
    /**
     * Starts at 1, a normal questionnaire, until setType sets it to continuous (2).
     */
    private int type = 1;
    private int startQuestionId;
    private String currentLanguage;
    /**
     * Empty rather than null, so a questionnaire with no languages set can still be iterated.
     */
    private String[] languages = new String[0];
    private boolean keepCanceledResult;
    private String elementproperties;
    /**
     * Final and created up front with no setter, so callers add text properties to the returned
     * table rather than replacing it.
     */
    private final Hashtable<String, String> textproperties = new Hashtable<String, String>();
    private final SortedHashtable chapters = new SortedHashtable();
    private final SortedHashtable questions = new SortedHashtable();
    private final SortedHashtable structure = new SortedHashtable();

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStartQuestionId() {
        return startQuestionId;
    }

    public void setStartQuestionId(int startQuestionId) {
        this.startQuestionId = startQuestionId;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public String[] getLanguages() {
        return languages;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public boolean isKeepCanceledResult() {
        return keepCanceledResult;
    }

    public void setKeepCanceledResult(boolean keepCanceledResult) {
        this.keepCanceledResult = keepCanceledResult;
    }

    public String getElementproperties() {
        return elementproperties;
    }

    public void setElementproperties(String elementproperties) {
        this.elementproperties = elementproperties;
    }

    public Hashtable<String, String> getTextproperties() {
        return textproperties;
    }

    /**
     * Boxes the id because the table is keyed by Integer. The cast means any value stored under a
     * chapter id must be a Chapter.
     */
    public Chapter getChapter(int id) {
        return (Chapter) chapters.get(Integer.valueOf(id));
    }

    public SortedHashtable getChapters() {
        return chapters;
    }

    public SortedHashtable getQuestions() {
        return questions;
    }

    public SortedHashtable getStructure() {
        return structure;
    }
}
