package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Hashtable;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * presetcount(chapterVarname): the number of preset iterations the result's task holds for the
 * dynamic chapter. A task presets iterations with parameters
 * "preset.&lt;chapterVarname&gt;.&lt;n&gt;.&lt;name&gt;"
 * (n = 1, 2, ...; e.g. "preset.people.2.name" = "Ben"): the n-th iteration of the chapter is
 * preset, and taskparam("name") reads "Ben" in it. The count is the highest n.
 */
public class PresetIterationCountFunction extends PostfixMathCommand {

    private final DependencyInjection di;
    private final IBResult result;

    public PresetIterationCountFunction(DependencyInjection di, IBQuestionnaire questionnaire, IBResult result) {
        this.di = di;
        this.result = result;
    }

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        inStack.push((double) presetCount(taskParameters(di.dao().taskDao(), result), inStack.pop()));
    }

    /**
     * The parameters of the result's task; empty without a task.
     */
    @SuppressWarnings("rawtypes")
    static Hashtable taskParameters(ITaskDAO taskDao, IBResult result) {
        IBTask task = result.getCorrespondingTaskId() == null ? null : taskDao.getTask(result.getCorrespondingTaskId());
        return task == null || task.getTaskParameter() == null ? new Hashtable() : task.getTaskParameter();
    }

    @SuppressWarnings("rawtypes")
    static int presetCount(Hashtable parameters, Object chapterVarname) {
        Pattern pattern = Pattern.compile(Pattern.quote("preset." + chapterVarname + ".") + "(\\d+)\\..+");
        int count = 0;
        for (Object key : parameters.keySet()) {
            Matcher m = pattern.matcher(String.valueOf(key));
            if (m.matches()) count = Math.max(count, Integer.parseInt(m.group(1)));
        }
        return count;
    }
}
