/*
 * Reads two integer properties that are stored per result, keyed by the questionnaire id and the
 * persist id, and answers one of three stop-index variables from them.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * INSTOPIDX and OUTSTOPIDX: the index of the stop last entered or left on the ride, -1 for none;
 * CURRENTSTOPIDX: the larger of the two.
 */
public class TrafficVarResolver implements IVariableResolver {

    private final String questionnaireId;
    private final int persistId;
    private final IMQuestPropertiesDAO propertyDao;

    public TrafficVarResolver(String questionnaireId, int persistId, IMQuestPropertiesDAO propertyDao) {
        this.questionnaireId = questionnaireId;
        this.persistId = persistId;
        this.propertyDao = propertyDao;
    }

    public static String getPropertyKeyPostFixWhichIsUniqueForResult(String questionnaireId, int persistId) {
        // For example, questionnaire "Q1" with persist id 7 gives the suffix Q1_7, which is
        // appended to each traffic prefix.
        return questionnaireId + "_" + persistId;
    }

    public Object solveVar(String var) {
        String key = getPropertyKeyPostFixWhichIsUniqueForResult(questionnaireId, persistId);
        int in = propertyDao.getInt(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_ENTERED_STOP_PREFIX + key, -1);
        int out = propertyDao.getInt(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_EXIT_STOP_PREFIX + key, -1);
        // Any name other than INSTOPIDX or OUTSTOPIDX is served as CURRENTSTOPIDX. With in 3 and
        // out -1 that gives 3.0, and with neither property stored it gives -1.0.
        return (double) (var.equals("INSTOPIDX") ? in : var.equals("OUTSTOPIDX") ? out : Math.max(in, out));
    }
}
