package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Set;

public class ResponseValueBL {

    private final DependencyInjection di;

    public ResponseValueBL(DependencyInjection di) {
        this.di = di;
    }

    public String getMediaFileName(IQuestioningState state, ISurveyElement element) {
        throw new UnsupportedOperationException("[G]");
    }

    public void modifyUIN(String questionnaireId, IBQuestion question, IBResult result, IBResponse response) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[C]");
    }

    public String getMediaVarname(IBQuestionnaire questionnaire, IBResult result, String varname) {
        throw new UnsupportedOperationException("[G]");
    }

    public String getMediaVarname(IBQuestionnaire questionnaire, IBResult result, int iterationId, String varname) {
        throw new UnsupportedOperationException("[G]");
    }

    public String getValue4QuestVar(IBQuestionnaire questionnaire, IBResult result, QuestionVariable questVar, boolean sapFormat) {
        throw new UnsupportedOperationException("[C]");
    }

    public Set<String> getSelectedChoiceAnswerCodes(IBQuestion question, IBResponse response) {
        throw new UnsupportedOperationException("[I]");
    }

    public String printMultipleChoiceResponse(IBQuestionnaire questionnaire, IBResult result, IBQuestion question, IBResponse response) {
        throw new UnsupportedOperationException("[I]");
    }

    public String printDateResponse(IBResult result, IBResponse response) {
        throw new UnsupportedOperationException("[I]");
    }
}
