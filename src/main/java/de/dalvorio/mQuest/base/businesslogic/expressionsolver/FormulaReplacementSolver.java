/*
 * Evaluates a formula string through the expression business logic, supplying a
 * DispatcherVariableResolver so that each variable in the formula is resolved against the
 * questionnaire, result and ids held here.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

public class FormulaReplacementSolver implements IReplacementSolver {

    private final IBQuestionnaire qnnaire;
    private final IBResult result;
    private int contextId;
    private final int subContextId;
    private final int questionId;
    private boolean allowNonNumeric;
    private final DependencyInjection di;

    public FormulaReplacementSolver(IBQuestionnaire qnnaire, IBResult result,
            int contextId, int subContextId, int questionId, boolean allowNonNumeric, DependencyInjection di) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.contextId = contextId;
        this.subContextId = subContextId;
        this.questionId = questionId;
        this.allowNonNumeric = allowNonNumeric;
        this.di = di;
    }

    /**
     * Only stringValueFormat is evaluated; completeFormula is not read. A new dispatcher is built
     * on each call, and allowNonNumeric is passed to solveFormula unchanged.
     */
    public String solve(String completeFormula,String stringValueFormat) {
        return di.bl().expressionBL().solveFormula(
                stringValueFormat,
                new DispatcherVariableResolver(qnnaire, result,
                        subContextId, questionId, di), qnnaire, result,
                        contextId, subContextId, allowNonNumeric);
    }

    /**
     * Passes the formula to getQuestionIdsOutOfFormula, does not keep what that call returns, and
     * always returns an empty string.
     */
    public String collect(String completeFormula,String stringValueFormat) {
        di.bl().expressionBL().getQuestionIdsOutOfFormula(
                stringValueFormat);
        return "";
    }

}
