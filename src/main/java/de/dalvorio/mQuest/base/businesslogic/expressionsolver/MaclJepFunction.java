package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.impl.AclBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * macl(list, key, column): the column of the entry with the key in the ACL attachment named list
 * (the task's, else the questionnaire's; see AclBL); an error when there is none.
 */
public class MaclJepFunction extends PostfixMathCommand {

    private final String taskId;
    private final String questionnaireUid;

    public MaclJepFunction(String taskId, String questionnaireUid) {
        this.taskId = taskId;
        this.questionnaireUid = questionnaireUid;
    }

    {
        numberOfParameters = 3;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        String column = String.valueOf(inStack.pop());
        String key = ExpressionBL.asText(inStack.pop());
        inStack.push(AclBL.select(String.valueOf(inStack.pop()), key, column, taskId, questionnaireUid));
    }
}
