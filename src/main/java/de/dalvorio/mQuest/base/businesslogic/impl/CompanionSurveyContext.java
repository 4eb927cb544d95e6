/*
 * Carries one master–companion link as an immutable value, filled by CompanionSurveyBL from its
 * stored properties; getMasterSurvey passes a null master questionnaire when there is no master.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

/**
 * Links a master data set with its companion data set. -1 means no data set.
 */
public class CompanionSurveyContext {

    private final int masterSurveyDataSetId;
    private final int companionSurveyDataSetId;
    private final String masterQuestionnaire;
    private final String companionQuestionnaire;

    /**
     * The arguments alternate id and questionnaire for each side, unlike the field order, so
     * swapping the two ints still compiles but mixes up master and companion.
     */
    public CompanionSurveyContext(int masterSurveyDataSetId, String masterQuestionnaire,
            int companionSurveyDataSetId, String companionQuestionnaire) {
        this.masterSurveyDataSetId = masterSurveyDataSetId;
        this.masterQuestionnaire = masterQuestionnaire;
        this.companionSurveyDataSetId = companionSurveyDataSetId;
        this.companionQuestionnaire = companionQuestionnaire;
    }

    public int getMasterSurveyDataSetId() {
        return masterSurveyDataSetId;
    }

    public int getCompanionSurveyDataSetId() {
        return companionSurveyDataSetId;
    }

    public String getMasterQuestionnaire() {
        return masterQuestionnaire;
    }

    public String getCompanionQuestionnaire() {
        return companionQuestionnaire;
    }
}
