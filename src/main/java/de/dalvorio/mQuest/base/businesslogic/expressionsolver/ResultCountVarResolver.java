package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;

public class ResultCountVarResolver implements IVariableResolver {

    private final String taskId;
    private final IBQuestionnaire qnnaire;

    public ResultCountVarResolver(String taskId, IBQuestionnaire qnnaire) {
        this.taskId = taskId;
        this.qnnaire = qnnaire;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
