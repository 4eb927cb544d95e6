package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.FormulaReplacementSolver;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.media.MediaControl;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class ResponseValueBL {

    private final DependencyInjection di;

    public ResponseValueBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * The name of the file a media question (type 8) stores its answer in, for the result's
     * current iteration (see MediaControl; iteration and file id 0: the varname carries the
     * iteration).
     */
    public String getMediaFileName(IQuestioningState state, ISurveyElement element) {
        IBResult result = state.getBResult();
        return MediaControl.getMediaResponseFilename(state.getQuestionnaireId(),
                getMediaVarname(state.getBQuestionnaire(), result, element.getVarname()), result.getPersistId(), element.getChoiceType(), 0, 0);
    }

    /**
     * Sets the value of the question's UIN formula, if it has one, as the response and stores it;
     * a value that cannot be solved leaves the response empty.
     */
    public void modifyUIN(String questionnaireId, IBQuestion question, IBResult result, IBResponse response) throws MQuestI18nMessageException {
        // a quick test started with the questioning (command 16, then 20) has no current question yet
        String uin = question == null ? null : question.getUIN();
        if (uin == null || uin.length() == 0) return;
        IBQuestionnaire questionnaire = di.model().survey().getQuestionnaire();
        SurveyElementContext ctx = result.getSurveyContext();
        String value = new FormulaReplacementSolver(questionnaire, result, ctx.getContextId(), ctx.getSubContextId(),
                question.getQuestionId(), true, di).solve("F", uin);
        response.setResponseText("???".equals(value) ? "" : value);
        di.dao().resultDao().storeResponse(result, response, questionnaireId);
    }

    /**
     * The media varname in the result's current iteration.
     */
    public String getMediaVarname(IBQuestionnaire questionnaire, IBResult result, String varname) {
        return getMediaVarname(questionnaire, result, result.getSurveyContext().getSubContextId(), varname);
    }

    /**
     * The varname, followed by "_" and the iteration id inside a dynamic chapter iteration (not
     * for the main context, -1).
     */
    public String getMediaVarname(IBQuestionnaire questionnaire, IBResult result, int iterationId, String varname) {
        return iterationId < 0 ? varname : varname + "_" + iterationId;
    }

    /**
     * The stored response text of the question in the variable's iteration; throws
     * IllegalStateException when there is none.
     */
    public String getValue4QuestVar(IBQuestionnaire questionnaire, IBResult result, QuestionVariable questVar, boolean sapFormat) {
        IBResponse response = di.dao().resultDao().getResponse(questionnaire.getQuestionnaireId(), result,
                questVar.getIterationId(), questVar.getQuestionId());
        if (response == null || response.getResponseText() == null) throw new IllegalStateException("No value for Q" + questVar.getQuestionId());
        return response.getResponseText();
    }

    /**
     * The codes in the response text (joined by ';'); empty without a response.
     */
    public Set<String> getSelectedChoiceAnswerCodes(IBQuestion question, IBResponse response) {
        Set<String> codes = new LinkedHashSet<String>();
        String text = response == null ? null : response.getResponseText();
        if (text != null)
            for (String code : text.split(";"))
                if (code.length() > 0) codes.add(code);
        return codes;
    }

    /**
     * The texts of the selected choices in choice order, joined by ", ".
     */
    public String printMultipleChoiceResponse(IBQuestionnaire questionnaire, IBResult result, IBQuestion question, IBResponse response) {
        Set<String> codes = getSelectedChoiceAnswerCodes(question, response);
        StringBuilder sb = new StringBuilder();
        for (IChoice choice : question.getChoices())
            if (codes.contains(choice.getCode())) sb.append(sb.length() > 0 ? ", " : "").append(choice.getText());
        return sb.toString();
    }

    /**
     * A date response (see IQuestioningEnvAdaptor.dateResponseToMillis) as a medium date of the
     * default locale; any other text as it is.
     */
    public String printDateResponse(IBResult result, IBResponse response) {
        String text = response == null ? null : response.getResponseText();
        long millis = text == null ? -1 : AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().dateResponseToMillis(text);
        return millis < 0 ? text : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }
}
