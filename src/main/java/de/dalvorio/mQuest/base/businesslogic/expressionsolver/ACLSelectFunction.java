package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.BusinessLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import org.nfunk.jep.ParseException;

import java.util.Stack;

/**
 * acl(questionId, column): the column of the ACL entry that the question's answer selected in the
 * iteration of the context (see AclBL); an error when it selected none.
 */
public class ACLSelectFunction extends AbstractContextSensitiveFunction {

    private final IBQuestionnaire questionnaire;
    private final IBResult result;
    private final BusinessLogicProvider bl;

    public ACLSelectFunction(String taskId, IBQuestionnaire questionnaire, IBResult result, BusinessLogicProvider bl) {
        this.questionnaire = questionnaire;
        this.result = result;
        this.bl = bl;
    }

    {
        numberOfParameters = 2;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        String column = String.valueOf(inStack.pop());
        Object questionId = inStack.pop();
        inStack.push(bl.aclBL().selectedValue(questionnaire, result, getSubContextId(), ((Number) questionId).intValue(), column));
    }
}
