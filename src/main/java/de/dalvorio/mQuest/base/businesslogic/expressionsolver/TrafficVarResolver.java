package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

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
        throw new UnsupportedOperationException("[D]");
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
