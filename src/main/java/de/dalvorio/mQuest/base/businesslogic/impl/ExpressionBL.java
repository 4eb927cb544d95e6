package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;

import java.util.Vector;

public class ExpressionBL {

    private final DependencyInjection di;

    public ExpressionBL(DependencyInjection di) {
        this.di = di;
    }

    public String getReplacedExpressionsText(String text, IBQuestionnaire questionnaire, IBResult result, int elementId) {
        throw new UnsupportedOperationException("[D]");
    }

    public void cleanVarDefinitions() {
        throw new UnsupportedOperationException("[D]");
    }

    public QuestionVariable parseQuestVar(String varName) {
        throw new UnsupportedOperationException("[D]");
    }

    public String solveFormula(String formula, IVariableResolver resolver, IBQuestionnaire questionnaire, IBResult result, int contextId, int subContextId, boolean allowNonNumeric) {
        throw new UnsupportedOperationException("[D]");
    }

    public Vector<Integer> getQuestionIdsOutOfFormula(String formula) {
        throw new UnsupportedOperationException("[D]");
    }
}
