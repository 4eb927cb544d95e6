package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

public class GVFormulaVariableSolver implements IVariableResolver {

    private final IBResult result;
    private final IMQuestPropertiesDAO propertyDao;

    public GVFormulaVariableSolver(IBResult result, IMQuestPropertiesDAO propertyDao) {
        this.result = result;
        this.propertyDao = propertyDao;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
