package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * Global variables live in the properties DAO. "gvLang" holds the questioning's language; a
 * question with the element property questioning_question_global_var=&lt;name&gt; keeps its answer in
 * the global variable of that name.
 */
public class GlobalVarBL {

    private static final String GLOBAL_VAR = "questioning_question_global_var";

    private final DependencyInjection di;

    public GlobalVarBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Sets gvLang; the questions' global variables are restored from the result's answers, or
     * cleared when restore is false.
     */
    public void initializeGlobalVarValues(IQuestioningState state, boolean restore) throws MQuestI18nMessageException {
        IMQuestPropertiesDAO dao = di.dao().propertyDao();
        dao.setGlobalVarValue("gvLang", state.getLanguage());
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        for (Object question : questionnaire.getQuestions().values()) {
            String name = ElementPropertiesReader.getStringValue((IBQuestion) question, GLOBAL_VAR, null);
            if (name == null) continue;
            if (restore) setResponseToGlobalVar(di.bl().responseValueBL(), questionnaire, (IBQuestion) question, state.getBResult());
            else dao.removeGlobalVar(name);
        }
    }

    /**
     * Copies the question's answer in the result's sub-context into its global variable; without
     * an answer the variable is removed.
     */
    public void setResponseToGlobalVar(ResponseValueBL responseValueBL, IBQuestionnaire questionnaire, IBQuestion question, IBResult result) {
        String name = ElementPropertiesReader.getStringValue(question, GLOBAL_VAR, null);
        if (name == null) return;
        QuestionVariable var = new QuestionVariable();
        var.setQuestionId(question.getQuestionId());
        var.setIterationId(result.getSurveyContext().getSubContextId());
        try {
            di.dao().propertyDao().setGlobalVarValue(name, responseValueBL.getValue4QuestVar(questionnaire, result, var, false));
        } catch (IllegalStateException e) {
            di.dao().propertyDao().removeGlobalVar(name);
        }
    }
}
