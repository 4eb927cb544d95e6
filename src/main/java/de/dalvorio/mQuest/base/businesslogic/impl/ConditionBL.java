package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.FormulaReplacementSolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.CondtionsValidTO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Hashtable;
import java.util.Map;

/**
 * Conditions are formulas; one holds when its value is neither 0 (false) nor unsolvable ("???").
 */
public class ConditionBL {

    private final DependencyInjection di;

    public ConditionBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * A quota is a questionnaire text property "quota.&lt;name&gt;" holding a condition; each
     * finished live questioning for which it holds raises the app property of the same name by
     * one (read as QV&lt;name&gt;).
     */
    public void updateQuotas(IQuestioningState state, AclBL aclBL) {
        IMQuestPropertiesDAO properties = di.dao().propertyDao();
        if (state.isTrainingMode() || properties.isTrainingMode()) return;
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        IBResult result = state.getBResult();
        for (Map.Entry<String, String> quota : questionnaire.getTextproperties().entrySet()) {
            if (quota.getKey().startsWith("quota.") && holds(quota.getValue(), -1, questionnaire, result, -1, -1)) {
                properties.setInt(quota.getKey(), properties.getInt(quota.getKey(), 0) + 1, true);
            }
        }
    }

    /**
     * The first post-condition that holds, or null.
     */
    public CondtionsValidTO checkPostConditions(IBQuestion question, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache, AclBL aclBL) {
        for (CondtionsValidTO condition : question.getPostconditions()) {
            if (holds(condition.condition, question, questionnaire, result)) return condition;
        }
        return null;
    }

    /**
     * The question's id when it has no pre-condition or it holds, otherwise the element that
     * follows the question.
     */
    public int checkPreConditions(IBQuestion question, IBResult result, IBQuestionnaire questionnaire, Hashtable pathCache, AclBL aclBL) throws MQuestBusinessException {
        String precondition = question.getPrecondition();
        if (precondition == null || precondition.length() == 0 || holds(precondition, question, questionnaire, result)) {
            return question.getQuestionId();
        }
        return di.bl().sequenceBL().getFollowingShowableElement(question.getQuestionId(), questionnaire, result, pathCache);
    }

    /**
     * In the result's current context.
     */
    private boolean holds(String formula, IBQuestion question, IBQuestionnaire questionnaire, IBResult result) {
        SurveyElementContext ctx = result.getSurveyContext();
        return holds(formula, question.getQuestionId(), questionnaire, result, ctx.getContextId(), ctx.getSubContextId());
    }

    private boolean holds(String formula, int questionId, IBQuestionnaire questionnaire, IBResult result, int contextId, int subContextId) {
        String value = new FormulaReplacementSolver(questionnaire, result, contextId, subContextId, questionId, false, di)
                .solve("F", formula);
        return !"0".equals(value) && !"???".equals(value);
    }
}
