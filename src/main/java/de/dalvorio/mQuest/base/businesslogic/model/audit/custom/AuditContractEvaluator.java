package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;

/**
 * Counts the requirements of a contract across all topics and derives its state.
 */
public class AuditContractEvaluator {

    public int requirementCount;
    public int mustHaveCount;
    public int notMetRequirementCount;
    public int notMetMustHaveCount;

    public int determineState(IBQuestionnaire questionnaire) {
        throw new UnsupportedOperationException("[I]");
    }

    public static int unknown(IBQuestionnaire questionnaire) {
        throw new UnsupportedOperationException("[I]");
    }
}
