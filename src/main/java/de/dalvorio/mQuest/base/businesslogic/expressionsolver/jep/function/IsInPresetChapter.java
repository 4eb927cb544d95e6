/*
 * Answers isInPresetChapter() with a boolean: true when the result's current iteration index, from
 * IterationIndexFunction, lies between 1 and the preset count that PresetIterationCountFunction
 * reads from the task parameters for the current dynamic chapter's varname.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.DynamicChapterBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * isInPresetChapter(): whether the result stands in a dynamic-chapter iteration the task presets
 * (see PresetIterationCountFunction).
 */
public class IsInPresetChapter extends PostfixMathCommand {

    private final IBResult result;
    private final ITaskDAO taskDao;

    /**
     * Only the result and the task DAO are kept; the questionnaire and dynamic-chapter logic are
     * not stored.
     */
    public IsInPresetChapter(IBQuestionnaire questionnaire, IBResult result, DynamicChapterBL dynamicChapterBL, ITaskDAO taskDao) {
        this.result = result;
        this.taskDao = taskDao;
    }

    {
        numberOfParameters = 0;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        DynamicChapterResults chapter = IterationIndexFunction.currentChapter(result);
        // Index 0 means there is no current iteration. Because && short-circuits, the chapter is
        // dereferenced only when index > 0, and then it is non-null. With a preset count of 2,
        // index 3 gives false.
        int index = IterationIndexFunction.currentIndex(result);
        inStack.push(index > 0 && index <= PresetIterationCountFunction.presetCount(
                PresetIterationCountFunction.taskParameters(taskDao, result), chapter.getDynChapterVarname()));
    }
}
