package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class MaclJepFunction extends PostfixMathCommand {

    private final String taskId;
    private final String questionnaireUid;

    public MaclJepFunction(String taskId, String questionnaireUid) {
        this.taskId = taskId;
        this.questionnaireUid = questionnaireUid;
    }

    {
        numberOfParameters = -1;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[H]");
    }
}
