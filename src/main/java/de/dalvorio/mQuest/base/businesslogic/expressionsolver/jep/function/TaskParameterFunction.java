package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.DynamicChapterBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class TaskParameterFunction extends PostfixMathCommand {

    private final ITaskDAO taskDao;
    private final IMQuestPropertiesDAO propertyDao;
    private final IBResult result;
    private final IBQuestionnaire questionnaire;
    private final DynamicChapterBL dynamicChapterBL;

    public TaskParameterFunction(ITaskDAO taskDao, IMQuestPropertiesDAO propertyDao, IBResult result, IBQuestionnaire questionnaire, DynamicChapterBL dynamicChapterBL) {
        this.taskDao = taskDao;
        this.propertyDao = propertyDao;
        this.result = result;
        this.questionnaire = questionnaire;
        this.dynamicChapterBL = dynamicChapterBL;
    }

    {
        numberOfParameters = -1;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
