package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * "QV&lt;name&gt;": the count of the quota &lt;name&gt; (see ConditionBL.updateQuotas), 0 before
 * the first.
 */
public class QuotaFormulaVariableResolver implements IVariableResolver {

    public Object solveVar(String var) {
        return (double) AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
                .getInt("quota." + var.substring(2), 0);
    }
}
