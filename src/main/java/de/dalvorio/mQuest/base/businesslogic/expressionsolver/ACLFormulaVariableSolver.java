package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

/**
 * "A&lt;column&gt;": the column of the ACL entry that the answer of the formula's own question
 * selected, e.g. Asize in the post-condition of a question offering a list of shops (see AclBL).
 */
public class ACLFormulaVariableSolver implements IVariableResolver {

    private final IBQuestionnaire qnnaire;
    private final IBResult result;
    private final int subContextId;
    private final int questionId;
    private final DependencyInjection di;

    public ACLFormulaVariableSolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, int questionId, DependencyInjection di) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.subContextId = subContextId;
        this.questionId = questionId;
        this.di = di;
    }

    public Object solveVar(String var) {
        return di.bl().aclBL().selectedValue(qnnaire, result, subContextId, questionId, var.substring(1));
    }
}
