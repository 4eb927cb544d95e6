package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;

/**
 * Counts the requirements of a contract across all topics and derives its state: 0 unknown (no
 * criterion offers the contract), 1 met, 2 not met (a deviation affects it), 3 a critical criterion
 * not met.
 */
public class AuditContractEvaluator {

    public int requirementCount;
    public int mustHaveCount;
    public int notMetRequirementCount;
    public int notMetMustHaveCount;

    public static final int UNKNOWN = 0, MET = 1, NOT_MET = 2, CRITICAL_NOT_MET = 3;

    /**
     * The questionnaire does not change the rule.
     */
    public int determineState(IBQuestionnaire questionnaire) {
        if (requirementCount == 0)
            return UNKNOWN;
        return notMetMustHaveCount > 0 ? CRITICAL_NOT_MET : notMetRequirementCount > 0 ? NOT_MET : MET;
    }

    public static int unknown(IBQuestionnaire questionnaire) {
        return UNKNOWN;
    }
}
