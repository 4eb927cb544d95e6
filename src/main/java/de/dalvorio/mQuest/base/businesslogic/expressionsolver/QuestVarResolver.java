/*
 * Turns a question variable name into a value from the current result. The name is parsed into a
 * QuestionVariable and fixed to the sub-context iteration. Its stored value is then fetched from
 * the response-value logic and converted according to the question's type and choice type. The two
 * single-argument entry points differ only in whether numeric strings may stay text.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

public class QuestVarResolver implements IVariableResolver {
    private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor(QuestVarResolver.class.getName());

    private final IBQuestionnaire qnnaire;

    private final IBResult result;

    private final int subContextId;

    private final DependencyInjection di;

    public QuestVarResolver(IBQuestionnaire qnnaire, IBResult result,
                            int subContextId, DependencyInjection di) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.subContextId = subContextId;
        this.di = di;
    }

    /**
     * Numeric strings become Doubles.
     */
    public Object solveVar(String questVar) {
        return solveVar(questVar, false);
    }

    /**
     * Numeric strings stay text, except in the type 3 branches, which still return Doubles.
     */
    public Object solveVarAsText(String questVar) {
        return solveVar(questVar, true);
    }

    public Object solveVar(String questVar, boolean returnAsTextIfPossible) {
        // get questionvariable from parser
        QuestionVariable questVariable = di.bl().expressionBL().parseQuestVar(questVar);

        // Replaces any iteration id from parsing with subContextId, so the value is read from the
        // current iteration.
        questVariable.setIterationId(subContextId);

        String value4QuestVar = null;
        // When the lookup throws IllegalStateException, the variable's default value is used if it
        // has one; otherwise the exception is rethrown. This happens outside the conversion try
        // block, so the exception propagates unchanged.
        try {
            value4QuestVar = di.bl().responseValueBL().getValue4QuestVar(qnnaire, result,
                    questVariable, false);
        } catch (IllegalStateException e) {
            if (!questVariable.hasDefaultValue())
                throw e;
            value4QuestVar = String.valueOf(questVariable.getDefaultValue());
        }

        int questionVarId = questVariable.getQuestionId();

        try {
            IBQuestion question = di.dao().questionnaireDao().getQuestion(questionVarId, qnnaire);

            // The three dot-separated parts are joined in reverse order: "1.2.3" gives topLeft
            // "1", topMid "2" and topRight "3", so the result is 321.0. A value without a dot
            // makes substring(0, -1) throw, and that surfaces as IllegalArgumentException.
            if (question.getType() == 3
                    && question.getChoiceType() == 9) {
                // the dot separated parts are put in reverse order so the
                // value can be compared as a number
                int indexOf = value4QuestVar.indexOf('.');
                String topLeft = value4QuestVar.substring(0, indexOf);
                int lastIndexOf = value4QuestVar.lastIndexOf('.');
                String topMid = value4QuestVar.substring(indexOf + 1,
                        lastIndexOf);
                String topRight = value4QuestVar.substring(lastIndexOf + 1);
                return new Double(topRight + topMid + topLeft);
            } else if (question.getType() == 3
                    && question.getChoiceType() == 8) {
                // The two parts are swapped and "01" is appended; for example, "4.5" gives "5401",
                // which is 5401.0.
                int indexOf = value4QuestVar.indexOf('.');
                String topLeft = value4QuestVar.substring(0, indexOf);
                String topRight = value4QuestVar.substring(indexOf + 1);
                return new Double(topRight + topLeft + "01");
            } else if (question.getType() == 3
                    && question.getChoiceType() == 7) {
                // "0101" is appended; for example, "9" gives 90101.0.
                return new Double(value4QuestVar + "0101");
            } else if (question.getType() != 3
                    && MQuestLogicHelper.isStringNumeric(value4QuestVar) && !returnAsTextIfPossible) {
                // Other question types become Double only when the value is numeric and text was
                // not requested. Everything else is returned as a String, including type 3 with
                // any other choice type.
                return new Double(value4QuestVar);
            } else
                return new String(value4QuestVar);
        } catch (NullPointerException e) {
            // A NullPointerException, for example from a missing value or question, is logged at
            // debug level only, while other failures are logged at error level. Both are rethrown
            // as IllegalArgumentException without the original cause.
            cat.debug("solveVar", e);
            throw new IllegalArgumentException();
        } catch (Exception e) {
            cat.error("solveVar", e);
            throw new IllegalArgumentException();
        }
    }
}
