package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;

import java.util.Hashtable;

/**
 * A questionnaire loaded in one language.
 */
public interface IBQuestionnaire extends IQuestionnaire {

    String getVersion();

    /**
     * 1 normal, 2 continuous (a new questioning follows each finished one).
     */
    int getType();

    int getStartQuestionId();

    String getCurrentLanguage();

    String[] getLanguages();

    boolean isKeepCanceledResult();

    String getElementproperties();

    Hashtable<String, String> getTextproperties();

    /**
     * The chapter with the id, or null when the id is not a chapter.
     */
    Chapter getChapter(int id);

    /**
     * All chapters by Integer id.
     */
    SortedHashtable getChapters();

    /**
     * All questions by Integer id.
     */
    SortedHashtable getQuestions();

    /**
     * The questionnaire's element tree: the root's children in order, a chapter mapping to the
     * SortedHashtable of its children and a question to its own Integer id.
     */
    SortedHashtable getStructure();
}
