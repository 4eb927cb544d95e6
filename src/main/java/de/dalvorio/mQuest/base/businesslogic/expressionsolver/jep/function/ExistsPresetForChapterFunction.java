/*
 * Answers whether the task presets iterations for a chapter by reusing
 * PresetIterationCountFunction: taskParameters(taskDao, result) supplies the input, and
 * presetCount counts the presets for the popped chapter varname.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * existsPresetForChapter(chapterVarname): whether the result's task presets iterations of the
 * dynamic chapter (see PresetIterationCountFunction).
 */
public class ExistsPresetForChapterFunction extends PostfixMathCommand {

    private final ITaskDAO taskDao;
    private final IBResult result;

    public ExistsPresetForChapterFunction(ITaskDAO taskDao, IBResult result) {
        this.taskDao = taskDao;
        this.result = result;
    }

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // Any count above zero pushes Boolean true, and zero pushes false.
        inStack.push(PresetIterationCountFunction.presetCount(
                PresetIterationCountFunction.taskParameters(taskDao, result), inStack.pop()) > 0);
    }
}
