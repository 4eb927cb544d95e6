package de.dalvorio.mQuest.traffic.bl;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * The rides of traffic questionnaires. The rides of a questionnaire with one status type are kept
 * in the property "traffic_rides_&lt;questionnaireId&gt;_&lt;statusType&gt;".
 */
public class RideBL {

    private static RideBL instance;

    public static RideBL getInstance() {
        if (instance == null) instance = new RideBL();
        return instance;
    }

    public void deleteAllRidesByQuestionnaireAndStatusType(String questionnaireId, int statusType) {
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
                .removeProperty("traffic_rides_" + questionnaireId + "_" + statusType, true);
    }
}
