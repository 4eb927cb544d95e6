package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.BusinessLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class ACLSelectFunction extends PostfixMathCommand {

    private final String taskId;
    private final IBQuestionnaire questionnaire;
    private final IBResult result;
    private final BusinessLogicProvider bl;
    private int contextId = -1;
    private int subContextId = -1;

    public ACLSelectFunction(String taskId, IBQuestionnaire questionnaire, IBResult result, BusinessLogicProvider bl) {
        this.taskId = taskId;
        this.questionnaire = questionnaire;
        this.result = result;
        this.bl = bl;
    }

    {
        numberOfParameters = -1;
    }

    public void setContext(int contextId, int subContextId) {
        this.contextId = contextId;
        this.subContextId = subContextId;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[H]");
    }
}
