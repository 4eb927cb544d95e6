package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * "G&lt;name&gt;": the global variable &lt;name&gt;, e.g. GgvLang reads gvLang; a number when it
 * is numeric, else text; no value when it is not set.
 */
public class GVFormulaVariableSolver implements IVariableResolver {

    private final IMQuestPropertiesDAO propertyDao;

    public GVFormulaVariableSolver(IBResult result, IMQuestPropertiesDAO propertyDao) {
        this.propertyDao = propertyDao;
    }

    public Object solveVar(String var) {
        String value = propertyDao.getGlobalVarValue(var.substring(1));
        if (value == null) throw new IllegalStateException("global variable " + var + " not set");
        return MQuestLogicHelper.isStringNumeric(value) ? (Object) Double.valueOf(value.trim()) : value;
    }
}
