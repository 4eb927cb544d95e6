/*
 * Looks up taskparam(name[, default]) in the task parameters of the result, first under the preset
 * key of the current dynamic-chapter iteration, then under the plain name, and finally falls back
 * to the default. PresetIterationCountFunction's helper loads the parameters, and
 * IterationIndexFunction's helpers supply the iteration index and chapter.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.DynamicChapterBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Hashtable;
import java.util.Stack;

/**
 * taskparam(name[, default]): the parameter of the result's task; in a preset iteration the
 * iteration's own parameter comes first (see PresetIterationCountFunction). Without one the
 * default, or "".
 */
public class TaskParameterFunction extends PostfixMathCommand {

    private final ITaskDAO taskDao;
    private final IBResult result;

    /**
     * Only the task DAO and the result are kept; the other arguments are not stored.
     */
    public TaskParameterFunction(ITaskDAO taskDao, IMQuestPropertiesDAO propertyDao, IBResult result, IBQuestionnaire questionnaire, DynamicChapterBL dynamicChapterBL) {
        this.taskDao = taskDao;
        this.result = result;
    }

    {
        numberOfParameters = -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // The default is "" when only the name is given; with two arguments it is on top of the
        // stack.
        Object defaultValue = curNumberOfParameters == 2 ? inStack.pop() : "";
        Object name = inStack.pop();
        Hashtable parameters = PresetIterationCountFunction.taskParameters(taskDao, result);
        int index = IterationIndexFunction.currentIndex(result);
        // In iteration 2 of chapter "people", the name "name" is looked up as
        // "preset.people.2.name". Index 0 skips this lookup, so currentChapter is dereferenced
        // only inside an iteration.
        Object preset = index == 0 ? null : parameters.get("preset."
                + IterationIndexFunction.currentChapter(result).getDynChapterVarname() + "." + index + "." + name);
        // When there is no preset entry, or outside an iteration, the task-wide parameter of the
        // same name is used.
        if (preset == null) preset = parameters.get(name);
        inStack.push(preset != null ? preset : defaultValue);
    }
}
