package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseValueBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

/**
 * A plug-in resolver for one variable name that the platform adds. It is given the context of
 * the formula before it resolves.
 */
public abstract class AbstractCustomVariableResolver implements IVariableResolver {

    protected IBQuestionnaire questionnaire;
    protected IBResult result;
    protected int questionId;
    protected ExpressionBL expressionBL;
    protected ResponseValueBL responseValueBL;

    /**
     * The variable name this resolver serves.
     */
    public abstract String getVarResolverDescriptorName();

    public void setBQuestionnaire(IBQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public void setBResult(IBResult result) {
        this.result = result;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setExpressionBL(ExpressionBL expressionBL) {
        this.expressionBL = expressionBL;
    }

    public void setResponseValueBL(ResponseValueBL responseValueBL) {
        this.responseValueBL = responseValueBL;
    }
}
