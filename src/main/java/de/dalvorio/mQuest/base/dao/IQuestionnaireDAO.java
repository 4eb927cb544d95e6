package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

import java.util.List;

public interface IQuestionnaireDAO {

    /**
     * The ids of all questionnaires the app holds.
     */
    List<String> getQuestionnaireIds();

    /**
     * The questionnaire in the language, or in its first language when language is null or not
     * offered; null when there is no such questionnaire.
     */
    IBQuestionnaire getQuestionnaire(String questionnaireId, String language);

    /**
     * The question with the id, or null.
     */
    IBQuestion getQuestion(int questionId, IBQuestionnaire questionnaire);

    /**
     * All questions with the varname, or null.
     */
    IBQuestion[] getQuestion(String varname, IBQuestionnaire questionnaire);

    /**
     * The chapter as stored, its text still holding placeholders.
     */
    IBChapter getChapter(String questionnaireId, int chapterId, String language);

    void cleanUp();
}
