package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestRuntimeException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestioningState;

public class SurveyStartBL {

    private final DependencyInjection di;

    public SurveyStartBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Creates the state of a new questioning, without a result: command 16 starts it (see
     * initNewQning). Without a short name the task names the questionnaire; a task id must name a
     * stored task.
     */
    public long startQning(String qnnaireShortName, String qnaireVarPw, String tId, String language, boolean training) throws MQuestBusinessException {
        IBTask task = tId == null ? null : di.dao().taskDao().getTask(tId);
        if (tId != null && task == null) throw error("Unknown task " + tId);
        IBQuestionnaire questionnaire = questionnaire(qnnaireShortName != null || task == null ? qnnaireShortName : task.getQuestionnaire(), language);
        IQuestioningState state = new QuestioningState(di.dao().surveyStateDao().nextStateId(), questionnaire, null, task,
                questionnaire.getCurrentLanguage(), training);
        di.bl().qningStateBL().storeQningState(state);
        return state.getId();
    }

    /**
     * A new state for the stored result, in the result's language; command 17 then shows the
     * element it was paused at.
     */
    public IQuestioningState resumeQning(String qnnaireShortName, int resultId, boolean training) throws MQuestBusinessException {
        IBResult result = di.dao().resultDao().getResult(resultId);
        if (result == null) throw error("Unknown result " + resultId);
        IBQuestionnaire questionnaire = questionnaire(qnnaireShortName, result.getLanguage());
        String taskId = result.getCorrespondingTaskId();
        IQuestioningState state = new QuestioningState(di.dao().surveyStateDao().nextStateId(), questionnaire, result,
                taskId == null ? null : di.dao().taskDao().getTask(taskId), questionnaire.getCurrentLanguage(), training);
        di.bl().qningStateBL().storeQningState(state);
        return state;
    }

    /**
     * Starts a questioning of the questionnaire without a task and gives it its result at once,
     * for forms (SurveyFormBL); returns the state id. trainingMode 1 is training.
     */
    public long setupSurveyContext(String qnnaireShortName, int trainingMode) {
        try {
            long stateId = startQning(qnnaireShortName, null, null, null, trainingMode == 1);
            initNewQning(di.bl().qningStateBL().getQningState(stateId));
            return stateId;
        } catch (MQuestBusinessException e) {
            MQuestRuntimeException re = new MQuestRuntimeException();
            re.initCause(e);
            throw re;
        }
    }

    /**
     * Gives the state a new, stored result with its questioning tree and sets the state back to
     * running, before any element.
     */
    public void initNewQning(IQuestioningState state) throws MQuestBusinessException {
        IBResult result = new BResult(state.getQuestionnaireId(), state.getTaskId(), state.isTrainingMode());
        result.setLanguage(state.getLanguage());
        result.setStarttime(System.currentTimeMillis());
        result.setQuestioningTree(di.bl().surveySequenceGeneratorBL().generateQningSequenceSubTree(state.getTask(),
                state.getBQuestionnaire(), result, 0));
        di.dao().resultDao().storeResult(result, state.getQuestionnaireId());
        state.setBResult(result);
        state.setStatus(0);
        state.setCurrentSurveyElement(null);
        state.setCurrentSurveyElementId(-1);
        state.setNextSurveyElementId(-1);
        state.setFirstQuestionAlreadyAsked(false);
        state.setValidateOverviewChapterLeft(false);
    }

    private IBQuestionnaire questionnaire(String questionnaireId, String language) throws MQuestBusinessException {
        IBQuestionnaire questionnaire = di.dao().questionnaireDao().getQuestionnaire(questionnaireId, language);
        if (questionnaire == null) throw error("Unknown questionnaire " + questionnaireId);
        return questionnaire;
    }

    private MQuestBusinessException error(String message) {
        return new MQuestBusinessException(di.dao().propertyDao().getI18NText("ALERT_ERROR_DIALOG_TITLE"), message);
    }
}
