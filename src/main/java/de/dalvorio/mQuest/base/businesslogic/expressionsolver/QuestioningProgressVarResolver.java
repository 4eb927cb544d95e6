package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

public class QuestioningProgressVarResolver implements IVariableResolver {

    private final IBResult result;
    private final IBQuestionnaire qnnaire;
    private final int questionId;

    public QuestioningProgressVarResolver(IBResult result, IBQuestionnaire qnnaire, int questionId) {
        this.result = result;
        this.qnnaire = qnnaire;
        this.questionId = questionId;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
