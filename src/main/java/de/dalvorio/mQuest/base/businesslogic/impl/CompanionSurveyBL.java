package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * A master questionnaire names its companion with the property
 * questioning_companion_survey=&lt;questionnaireId&gt;. The data sets (results) are linked by app
 * properties keyed by result id: "companion_survey.master.&lt;companion id&gt;" holds
 * "&lt;master id&gt;;&lt;master questionnaire&gt;", "companion_survey.companion.&lt;master id&gt;"
 * the master's latest companion id, and "companion_survey.ended.&lt;id&gt;" marks an ended data
 * set. A questioning runs as a companion while its result has a master that has not ended.
 */
public class CompanionSurveyBL {

    private static final String MASTER = "companion_survey.master.";
    private static final String COMPANION = "companion_survey.companion.";
    private static final String ENDED = "companion_survey.ended.";

    private final DependencyInjection di;

    public CompanionSurveyBL(DependencyInjection di) {
        this.di = di;
    }

    public boolean hasFinishedCompanionSurveyDataset(IQuestioningState state) {
        int companionId = props().getInt(COMPANION + state.getResultPersistId(), -1);
        return companionId != -1 && ended(companionId);
    }

    /**
     * For the questioning of the controller's survey; false once its data set was dropped (e.g.
     * cancelled without keeping it).
     */
    public boolean hasMasterSurveyDataset() {
        Survey survey = di.model().survey();
        IBResult result = survey == null ? null : survey.getResult();
        String[] master = result == null ? null : master(result.getPersistId());
        return master != null && !ended(Integer.parseInt(master[0]));
    }

    /**
     * The state's data set as master; companion id -1 while none was started.
     */
    public CompanionSurveyContext getCompanionSurvey(IQuestioningState state) {
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        return new CompanionSurveyContext(state.getResultPersistId(), questionnaire.getQuestionnaireId(),
                props().getInt(COMPANION + state.getResultPersistId(), -1),
                ElementPropertiesReader.getStringValue(questionnaire.getElementproperties(), "questioning_companion_survey", null));
    }

    /**
     * The state's data set as companion; master id -1 (questionnaire null) when it has none.
     */
    public CompanionSurveyContext getMasterSurvey(IQuestioningState state) {
        String[] master = master(state.getResultPersistId());
        return new CompanionSurveyContext(master == null ? -1 : Integer.parseInt(master[0]), master == null ? null : master[1],
                state.getResultPersistId(), state.getQuestionnaireId());
    }

    /**
     * The master state is about to start its companion: the companion survey starts again, so the
     * master lets its former companion data set go.
     */
    public void willStartCompanionSurvey(long stateId) throws MQuestBusinessException {
        props().removeProperty(COMPANION + di.bl().qningStateBL().getQningState(stateId).getResultPersistId(), true);
    }

    /**
     * The companion questioning of the state has started for the master data set resultId of the
     * questionnaire qnnaireShortName.
     */
    public void didStartCompanionSurvey(int resultId, String qnnaireShortName, IQuestioningState state) {
        link(resultId, qnnaireShortName, state.getResultPersistId());
    }

    public void didEndMasterSurvey(int resultId) {
        props().setBoolean(ENDED + resultId, true, true);
    }

    public void didEndCompanionSurvey(int resultId) {
        props().setBoolean(ENDED + resultId, true, true);
    }

    public void didStartContinousMasterSurvey(int newResultId, String masterQuestionnaire, int companionDataSetId) {
        link(newResultId, masterQuestionnaire, companionDataSetId);
    }

    public void didStartContinousCompanionSurvey(int newResultId, int masterDataSetId, String masterQuestionnaire) {
        link(masterDataSetId, masterQuestionnaire, newResultId);
    }

    private void link(int masterId, String masterQuestionnaire, int companionId) {
        props().setUTF(MASTER + companionId, masterId + ";" + masterQuestionnaire, true);
        props().setInt(COMPANION + masterId, companionId, true);
    }

    /**
     * The master's id and questionnaire, or null.
     */
    private String[] master(int companionId) {
        String link = props().getUTF(MASTER + companionId, true, true);
        return link == null ? null : link.split(";");
    }

    private boolean ended(int resultId) {
        return Boolean.TRUE.equals(props().getBoolean(ENDED + resultId, true, true));
    }

    private IMQuestPropertiesDAO props() {
        return di.dao().propertyDao();
    }
}
