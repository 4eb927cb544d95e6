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
        throw new UnsupportedOperationException("[I]");
    }

    public int determineState() {
        throw new UnsupportedOperationException("[I]");
    }
}
