package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

public class LanguageResolver implements IVariableResolver {

    private final IBQuestionnaire qnnaire;
    private final IMQuestPropertiesDAO propertyDao;

    public LanguageResolver(IBQuestionnaire qnnaire, IMQuestPropertiesDAO propertyDao) {
        this.qnnaire = qnnaire;
        this.propertyDao = propertyDao;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
