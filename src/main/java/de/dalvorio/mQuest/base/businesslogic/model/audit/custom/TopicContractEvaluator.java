/*
 * Counts, for one contract id, the criteria of one topic that offer the contract and those whose
 * deviations affect it, then passes the counts to AuditContractEvaluator for the state. The counts
 * are rebuilt on each call, so changes to the criteria list show up in the next call.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.audit.TestCriterion;

import java.util.List;

/**
 * Derives the state of a contract within one topic.
 */
public class TopicContractEvaluator {

    private final String baseDataId;
    private final List<TestCriterion> topicCriteria;
    private final IBQuestionnaire questionnaire;

    public TopicContractEvaluator(String baseDataId, List<TestCriterion> topicCriteria, IBQuestionnaire questionnaire) {
        this.baseDataId = baseDataId;
        this.topicCriteria = topicCriteria;
        this.questionnaire = questionnaire;
    }

    public int getNumberOfAvailableCriteria() {
        return count().requirementCount;
    }

    /**
     * The state (see AuditContractEvaluator) from the topic's criteria that offer the contract.
     */
    public int determineState() {
        return count().determineState(questionnaire);
    }

    /**
     * Example: three criteria offer the contract and one critical criterion lists it as affected.
     * This gives requirementCount 3, notMetRequirementCount 1 and notMetMustHaveCount 1, so the
     * state is CRITICAL_NOT_MET.
     */
    private AuditContractEvaluator count() {
        AuditContractEvaluator counts = new AuditContractEvaluator();
        for (TestCriterion tc : topicCriteria) {
            if (!tc.availableBaseData.contains(baseDataId))
                continue;
            counts.requirementCount++;
            if (tc.affectedBaseData.contains(baseDataId)) {
                counts.notMetRequirementCount++;
                counts.notMetMustHaveCount += tc.isCritical ? 1 : 0;
            }
        }
        return counts;
    }
}
