/*
 * Answers RC by asking the factory singleton's result DAO for the matching result ids and counting
 * them afresh on every call.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * RC: the number of finished results of the task (any task without one) and questionnaire.
 */
public class ResultCountVarResolver implements IVariableResolver {

    private final String taskId;
    private final IBQuestionnaire qnnaire;

    public ResultCountVarResolver(String taskId, IBQuestionnaire qnnaire) {
        this.taskId = taskId;
        this.qnnaire = qnnaire;
    }

    public Object solveVar(String var) {
        int[] ids = AbstractQuestioningBaseFactory.getInstance().getResultDAO()
                .getResultIds(taskId, qnnaire.getQuestionnaireId(), 1);
        // A null id array counts as 0, so RC is 0.0 rather than an error before any result exists.
        return (double) (ids == null ? 0 : ids.length);
    }
}
