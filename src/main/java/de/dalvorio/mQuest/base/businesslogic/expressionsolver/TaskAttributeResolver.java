/*
 * Maps each TASK_ variable to one getter of the task that belongs to the survey the injected model
 * currently holds. The task is looked up anew on each call, so the resolver follows whichever
 * survey is running. isTaskVariable lets callers route only the names that VarDefinitions knows to
 * this resolver.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

/**
 * The VAR_TASK_ variables: an attribute of the running questioning's task. Texts stay texts,
 * numbers and times (epoch millis) become numbers, flags 1 or 0; no value without a task.
 */
public class TaskAttributeResolver implements IVariableResolver {

    private final DependencyInjection di;

    public TaskAttributeResolver(DependencyInjection di) {
        this.di = di;
    }

    public static boolean isTaskVariable(String var) {
        // Both tests are needed, because the prefix alone would also match names that
        // VarDefinitions does not define, and the switch would answer those as the training flag.
        return var.startsWith("TASK_") && VarDefinitions.isVarDefined(var);
    }

    public Object solveVar(String var) {
        // A missing survey and a survey without a task end in the same exception, so callers get
        // no value instead of a NullPointerException.
        IBTask task = di.model().survey() == null ? null : di.model().survey().getTask();
        if (task == null) throw new IllegalStateException("no task");
        switch (var) {
            case VarDefinitions.VAR_TASK_ID: return task.getId();
            case VarDefinitions.VAR_TASK_NAME: return task.getName();
            case VarDefinitions.VAR_TASK_VERSION: return task.getVersion();
            case VarDefinitions.VAR_TASK_TYPE: return (double) task.getType();
            case VarDefinitions.VAR_TASK_STATUS: return (double) task.getStatus();
            case VarDefinitions.VAR_TASK_QUESTIONNAIRE: return task.getQuestionnaire();
            case VarDefinitions.VAR_TASK_SHORT_DESCRIPTION: return task.getShortDescription();
            case VarDefinitions.VAR_TASK_DETAIL_DESCRIPTION: return task.getDetailDescription();
            case VarDefinitions.VAR_TASK_FINISH_TYPE: return (double) task.getFinishType();
            case VarDefinitions.VAR_TASK_START_TIME: return (double) task.getStartTime();
            case VarDefinitions.VAR_TASK_END_TIME: return (double) task.getEndTime();
            case VarDefinitions.VAR_TASK_DUE_TIME: return (double) task.getDueTime();
            case VarDefinitions.VAR_TASK_REJECT_ABORT: return task.isRejectAbort() ? 1d : 0d;
            case VarDefinitions.VAR_TASK_CALLER: return task.getCaller();
            // Any name not matched above lands here and yields the training flag, including
            // undefined names when isTaskVariable was not checked first.
            default: return task.isTraining() ? 1d : 0d; // VAR_TASK_TRAINING
        }
    }
}
