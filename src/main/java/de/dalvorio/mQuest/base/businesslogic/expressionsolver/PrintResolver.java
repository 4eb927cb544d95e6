/*
 * Renders a conditional print expression of the form condition->text, where the text may hold one
 * bracketed variable. solve evaluates the condition with a FormulaReplacementSolver that does not
 * allow non-numeric values, then replaces the bracketed name with its value from a
 * DispatcherVariableResolver. collect follows the same split but only passes the condition and the
 * variable name to the expression logic's question-id extraction. Both methods log exceptions and
 * do not rethrow them.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public class PrintResolver implements IReplacementSolver {

    /**
     * Separates the condition on its left from the printed text on its right.
     */
    private static final String DELIM = "->";

    private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor(PrintResolver.class.getName());

    private final IBQuestionnaire qnnaire;
    private final IBResult result;
    private final int contextId;
    private final int subContextId;
    private int questionId;
    private final DependencyInjection di;

    public PrintResolver(IBQuestionnaire qnnaire, IBResult result,
            int contextId, int subContextId, int questionId, DependencyInjection di) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.contextId = contextId;
        this.subContextId = subContextId;
        this.questionId = questionId;
        this.di = di;
    }

    /**
     * For example, "Q1>2->Score: (Q3) pts" works as follows: if the condition evaluates to neither
     * "0" nor "???", the text "Score: (Q3) pts" is split at "(" (index 7) and ")" (index 10). The
     * result is "Score: ", then the value of Q3, then " pts".
     */
    public String solve(String completeFormula,
            String stringValueFormat) {
        try {
            int indexOf = stringValueFormat.indexOf(DELIM);
            // The check indexOf > 0 means a missing delimiter, or one at position 0 with an empty
            // condition, produces "".
            if (indexOf > 0) {
                // get Formula
                String formula = stringValueFormat.substring(0, indexOf);
                FormulaReplacementSolver frSolver = new FormulaReplacementSolver(
                        qnnaire, result, contextId, subContextId, questionId, false, di);
                String conditionValue = frSolver.solve("F", formula);
                // A null condition result falls through to the empty return below. "???" means the
                // condition could not be solved and "0" means it is false; both suppress the text.
                if (conditionValue != null) {
                    if (conditionValue.equals("???"))
                        return "";
                    if (conditionValue.equals("0"))
                        return "";

                    StringBuffer formulaStringSolved = new StringBuffer();
                    String restOfFormula = stringValueFormat.substring(
                            indexOf + DELIM.length(),
                            stringValueFormat.length());
                    if (restOfFormula != null) {
                        // Only the first "(" and the first ")" are used. If they are not present
                        // in that order, the text after the delimiter is returned unchanged.
                        indexOf = restOfFormula.indexOf("(");
                        int closeIndex = restOfFormula.indexOf(")");
                        if (indexOf > -1 && closeIndex > indexOf) {
                            formulaStringSolved.append(restOfFormula.substring(
                                    0, indexOf));
                            // The value starts as "???" so that a name the dispatcher cannot
                            // resolve, which throws IllegalStateException and is caught silently,
                            // prints as "???". Any other exception reaches the outer catch
                            // instead.
                            Object var = "???";
                            DispatcherVariableResolver dispatcherVariableResolver = new DispatcherVariableResolver(
                                    qnnaire, result, subContextId, questionId, di);
                            try {
                                var = dispatcherVariableResolver
                                        .solveVar(restOfFormula.substring(
                                                indexOf + 1, closeIndex));
                            } catch (IllegalStateException e) {
                            }
                            // A Double is formatted through the environment adaptor's formatNumber
                            // with the arguments true and 0; any other value is printed using
                            // String.valueOf.
                            if (var instanceof Double) {
                                var = AbstractQuestioningBaseFactory
                                        .getInstance().getQuestioningEnvAdaptor()
                                        .formatNumber((Double) var, true, 0);
                            } else
                                var = String.valueOf(var);
                            formulaStringSolved.append(var);
                            formulaStringSolved.append(restOfFormula
                                    .substring(closeIndex + 1));
                            return formulaStringSolved.toString();
                        }
                    } else {
                        return "";
                    }
                    return restOfFormula;
                }
            }
            return "";
        } catch (Exception e) {
            cat.error("during solving print expression", e);
        }
        return "???";
    }

    /**
     * Uses the same split as solve but evaluates nothing. The condition goes to the formula
     * solver's collect, and the bracketed name goes straight to getQuestionIdsOutOfFormula.
     * Failures are logged only.
     */
    public void collect(String completeFormula, String stringValueFormat) {
        try {
            int indexOf = stringValueFormat.indexOf(DELIM);
            if (indexOf > 0) {
                // get Formula
                String formula = stringValueFormat.substring(0, indexOf);
                FormulaReplacementSolver frSolver = new FormulaReplacementSolver(
                        qnnaire, result, contextId, subContextId, questionId, false, di);
                frSolver.collect("F", formula);
                String restOfFormula = stringValueFormat.substring(indexOf
                        + DELIM.length(), stringValueFormat.length());
                if (restOfFormula != null) {
                    indexOf = restOfFormula.indexOf("(");
                    int closeIndex = restOfFormula.indexOf(")");
                    if (indexOf > -1 && closeIndex > indexOf) {
                        // get Variable
                        di.bl().expressionBL().getQuestionIdsOutOfFormula(restOfFormula
                                .substring(indexOf + 1, closeIndex));
                    }
                }
            }
        } catch (Exception e) {
            cat.error("during collecting print expression", e);
        }
    }

}
