/*
 * Declares the operations callers use to drive questionings. Six methods create a questioning and
 * return a long state id: two startQning overloads, startQningTraining, startPausedQning,
 * startPausedQningTraining and restartQning. Most other methods take that id to act on one running
 * questioning, and most declare MQuestBusinessException for failures. A few, such as
 * setupSurveyContext, buildCompositeSurvey, setControllerCallback and getQuestionVariable, take no
 * state id at all.
 */
package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultInformationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TemplateCoreContext;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.callback.SurveyControllerCallback;

import java.util.Map;

/**
 * Runs questionings: starts, steps through, pauses, resumes and finishes them. Every method that
 * takes a stateId works on the questioning state a start method returned.
 */
public interface IQuestioningBD {

    /**
     * Starts a questioning of the questionnaire named by its short name. It takes the
     * questionnaire password, a task id and a language, and returns the state id that the stateId
     * methods expect.
     */
    long startQning(String qnnaireShortName, String qnaireVarPw, String tId, String language) throws MQuestBusinessException;

    /**
     * This overload has no short name, so the task id is the only identifier passed.
     */
    long startQning(String tId, String qnaireVarPw, String language) throws MQuestBusinessException;

    long startQningTraining(String qnnaireShortName, String qnaireVarPw, String tId, String language) throws MQuestBusinessException;

    /**
     * The paused and restart variants take a resultId instead of a password and a language.
     */
    long startPausedQning(String qnnaireShortName, String tId, int resultId) throws MQuestBusinessException;

    long startPausedQningTraining(String qnnaireShortName, String tId, int resultId) throws MQuestBusinessException;

    long restartQning(String qnnaireShortName, String tId, int resultId) throws MQuestBusinessException;

    /**
     * Takes the training choice as an int, unlike the start methods, which use separate training
     * methods, and declares no checked exception.
     */
    long setupSurveyContext(String qnnaireShortName, int trainingMode);

    ISurveyElement buildCompositeSurvey();

    /**
     * Takes the form the state currently has and returns the next one.
     */
    ISurveyForm getNextSurveyForm(long stateId, ISurveyForm currentForm) throws MQuestBusinessException;

    int getSurveyState(long stateId) throws MQuestBusinessException;

    ISurveyElement getNextSurveyElement(int activatedCmd, ISurveyElementResponse surveyResponse, long stateId) throws MQuestBusinessException;

    void finishSurvey(long stateId) throws MQuestBusinessException;

    ISurveyElement deleteDynamicIteration(ISurveyElement surveyElement, int deletedElementIndex, long stateId) throws MQuestBusinessException;

    ICompositeQuestion getCompositeActionEventResult( ISurveyElement surveyElement, IQuestion subQuestion, long stateId) throws MQuestBusinessException;

    String getMediaVarname(long qningStateId, ISurveyElement surveyElement) throws MQuestBusinessException;

    IMessage validateAndSaveResponse(ISurveyElement surveyElement, long stateId) throws MQuestBusinessException;

    IChoice[] filterChoicesWithInput(long stateId, ISurveyElement surveyElement, String filterInput) throws MQuestBusinessException;

    String getFilterInputCache(long stateId, ISurveyElement surveyElement) throws MQuestBusinessException;

    TemplateCoreContext fillTemplateContext(long stateId, Map<String, String> elementIDs, TemplateCoreContext ctx) throws MQuestBusinessException;

    String getReplacedExpressionText(String text, long stateId) throws MQuestBusinessException;

    ResultsInformationBL getResultsInformation(long stateId) throws MQuestBusinessException;

    ResultInformationBL getResultInformation(long stateId) throws MQuestBusinessException;

    int getResultId(long stateId) throws MQuestBusinessException;

    ISurveyElement refreshSurveyElement(String language, ISurveyElementResponse response, long stateId) throws MQuestBusinessException;

    ISurveyElement getCurrentSurveyElement(long stateId) throws MQuestBusinessException;

    IQuestionnaire getQuestionnaire(long stateId) throws MQuestBusinessException;

    ISurveyElement doGoto(long stateId, int gotoId, ISurveyElementResponse response) throws MQuestBusinessException;

    int getStartQuestionId(long stateId) throws MQuestBusinessException;

    void adoptResult(long stateId, int questionnaireId, int resultId) throws MQuestBusinessException;

    /**
     * The only method taking a state id that declares no checked exception.
     */
    void interruptQuestioningState(long stateId);

    void incorrectQnnairePw(long stateId) throws MQuestBusinessException;

    IMessage confirmCommand(long stateId, int command, ISurveyElementResponse response) throws MQuestBusinessException;

    DefaultMutableACLSource getACLSource(long stateId, ISurveyElement surveyElement) throws MQuestBusinessException;

    /**
     * Takes no state id, so the callback is set on the implementing object as a whole rather than
     * on one questioning.
     */
    void setControllerCallback(SurveyControllerCallback callback);

    QuestionVariable getQuestionVariable(String varName);

    /**
     * loadResponse and saveResponse work on the business-level IBResponse of one question; loading
     * addresses it by question id.
     */
    IBResponse loadResponse(long stateId, int questionId) throws MQuestBusinessException;

    void saveResponse(long stateId, IBResponse response) throws MQuestBusinessException;

    String getTaskId(long stateId) throws MQuestBusinessException;

    /**
     * Two getters return a CompanionSurveyContext for the state, one for the companion and one for
     * the master survey. The four will and did methods below report the start and end of these
     * surveys. Only didStartCompanionSurvey also carries a result id and a questionnaire short
     * name.
     */
    CompanionSurveyContext getCompanionSurvey(long stateId) throws MQuestBusinessException;

    CompanionSurveyContext getMasterSurvey(long stateId) throws MQuestBusinessException;

    void willStartCompanionSurvey(long stateId) throws MQuestBusinessException;

    void didStartCompanionSurvey(int resultId, String questionnaireShortName, long stateId) throws MQuestBusinessException;

    void didEndMasterSurvey(long stateId) throws MQuestBusinessException;

    void didEndCompanionSurvey(long stateId) throws MQuestBusinessException;
}
