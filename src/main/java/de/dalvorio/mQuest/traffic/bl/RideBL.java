package de.dalvorio.mQuest.traffic.bl;

/**
 * The rides of traffic questionnaires.
 */
public class RideBL {

    private static RideBL instance;

    public static RideBL getInstance() {
        if (instance == null) instance = new RideBL();
        return instance;
    }

    public void deleteAllRidesByQuestionnaireAndStatusType(String questionnaireId, int statusType) {
        throw new UnsupportedOperationException("[E]");
    }
}
