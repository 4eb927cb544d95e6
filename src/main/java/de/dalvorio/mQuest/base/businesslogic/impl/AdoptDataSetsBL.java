package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultDAO;

/**
 * Takes the answers of a stored result into the current questioning.
 */
public class AdoptDataSetsBL {

    private final DependencyInjection di;

    public AdoptDataSetsBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Each answer of the stored result's main context (not those in dynamic chapters) becomes the
     * answer of the current questionnaire's questions with the same varname, replacing theirs.
     * The stored result names its questionnaire, so questionnaireId is not needed.
     */
    public void adopt(IQuestioningState state, int questionnaireId, int resultId) throws MQuestBusinessException {
        IResultDAO results = di.dao().resultDao();
        IQuestionnaireDAO questionnaires = di.dao().questionnaireDao();
        IBResult source = results.getResult(resultId);
        if (source == null) {
            throw new MQuestBusinessException(di.dao().propertyDao().getI18NText("ALERT_ERROR_DIALOG_TITLE"), "Unknown result " + resultId);
        }
        IBQuestionnaire from = questionnaires.getQuestionnaire(source.getQuestionnaireId(), null);
        ResponseIdentifier[] ids = results.getResponseIdentifierOfResult(resultId);
        for (int i = 0; ids != null && i < ids.length; i++) {
            IBQuestion question = questionnaires.getQuestion(ids[i].getResponseQuestionId(), from);
            IBQuestion[] targets = ids[i].getResponseContextId() != -1 || question == null ? null
                    : questionnaires.getQuestion(question.getVarname(), state.getBQuestionnaire());
            for (int j = 0; targets != null && j < targets.length; j++) {
                IBResponse response = results.getResponse(from.getQuestionnaireId(), resultId, -1, question.getQuestionId());
                response.setQuestionId(targets[j].getQuestionId());
                results.storeResponse(state.getBResult(), response, state.getQuestionnaireId());
            }
        }
    }
}
