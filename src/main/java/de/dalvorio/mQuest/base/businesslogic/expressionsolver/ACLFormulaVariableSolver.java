package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

public class ACLFormulaVariableSolver implements IVariableResolver {

    private final IBQuestionnaire qnnaire;
    private final IBResult result;
    private final int subContextId;
    private final int questionId;
    private final DependencyInjection di;

    public ACLFormulaVariableSolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, int questionId, DependencyInjection di) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.subContextId = subContextId;
        this.questionId = questionId;
        this.di = di;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[H]");
    }
}
