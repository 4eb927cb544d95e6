/*
 * Drives one questioning session step by step. Each public method loads an IQuestioningState by
 * its long state id through the Core container built in the constructor, then hands the work to
 * business-logic components for starting, navigating, validating, confirming and ending. The main
 * path is getNextSurveyElement into nextSurveyElement: it stores the passed response, lets a
 * command handler write the next element id into the state, and then has retrieveNextSurveyElement
 * turn that id into a displayable element. The state's current and next ids, activated command and
 * status are shared by all these steps. The controller callback must be set before survey() or any
 * code that calls it.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyLanguage;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestRuntimeException;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.MarkCriteriaBL;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.CondtionsValidTO;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.MQuestPropertyKeys;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.callback.SurveyControllerCallback;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QuestioningBDImpl implements IQuestioningBD,
ISurveyModelProvider {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
            .get(QuestioningBDImpl.class);

    /**
     * Set only through setControllerCallback and null until then. survey() dereferences it without
     * a check, so every path that reaches survey() needs it set first: composite action events,
     * loadResponse, and the backward step in exploitActivatedCmdForQuestion.
     * proceedWithContinuousSurvey is the only reader that tolerates null.
     */
    private SurveyControllerCallback surveyControllerCallback = null;

    /**
     * Service container built once per instance from the factory and this object. Every DAO and
     * business-logic component used below is reached through it, so all of them share one
     * configuration for the lifetime of this instance.
     */
    private final Core di;

    public QuestioningBDImpl(AbstractQuestioningBaseFactory factory) {
        di = Core.build(this, factory);
    }

    /**
     * The no-argument form uses the factory's shared instance. That is the same instance that
     * getNextSurveyElement and other methods query for the transaction manager and environment.
     */
    public QuestioningBDImpl() {
        this(AbstractQuestioningBaseFactory.getInstance());
    }

    /**
     * Resolves the survey of the session that the controller callback currently reports, not a
     * caller-given id. If the state lookup fails, it logs the error and returns null instead of
     * throwing, so callers must check for null, as getCompositeActionEventResult and loadResponse
     * do.
     */
    @Override
    public Survey survey() {
        long stateId = surveyControllerCallback.surveyId();
        try {
            return di.qningStateBL().getQningState(stateId).getSurvey();
        } catch (MQuestBusinessException e) {
            log.error("Cannot find survey-state for ID: " + stateId, e);
            return null;
        }
    }

    /**
     * Looks up localized text by key through the property DAO. It supplies the titles and bodies
     * of the business and message exceptions thrown in this class.
     */
    private String i18n(String i18nKey) {
        return di.propertyDao().getI18NText(
                i18nKey);
    }

    /**
     * Starts a live questioning by passing false as the training flag. The returned long is the
     * state id that every later call must pass back.
     */
    @Override
    public long startQning(String qnnaireShortName, String qnaireVarPw,
            String tId, String language)
    throws MQuestBusinessException {
        return di.surveyStartBL().startQning(qnnaireShortName,
                qnaireVarPw, tId, language, false);
    }

    /**
     * Parameter order differs from the four-argument overload: here it is (tId, password,
     * language), there it is (shortName, password, tId, language). No questionnaire short name is
     * given, so null is passed in its place.
     */
    @Override
    public long startQning(String tId, String qnaireVarPw, String language)
    throws MQuestBusinessException {
        return startQning(null, qnaireVarPw, tId, language);
    }

    /**
     * Identical to startQning except that the training flag passed to the start component is true.
     */
    @Override
    public long startQningTraining(String qnnaireShortName, String qnaireVarPw,
            String tId, String language)
    throws MQuestBusinessException {
        return di.surveyStartBL().startQning(qnnaireShortName, qnaireVarPw,
                tId, language, true);
    }

    /**
     * Resumes the paused result identified by resultId and returns the id of the resumed state;
     * tId is not used.
     */
    @Override
    public long startPausedQning(String qnnaireShortName, String tId,
            int resultId) throws MQuestBusinessException {
        return di.surveyStartBL().resumeQning(qnnaireShortName, resultId, false).getId();
    }

    @Override
    public long startPausedQningTraining(String qnnaireShortName, String tId,
            int resultId) throws MQuestBusinessException {
        return di.surveyStartBL().resumeQning(qnnaireShortName, resultId, true).getId();
    }

    /**
     * Resumes the result, then rewinds it so the questioning starts over. The sequence tree is
     * cleared from the first question up to the paused question, the stored result sequence is
     * dropped, the paused pointer moves to the first question, and the status is set to 3 before
     * the result is stored. The local counter is decremented unless the result had status 8.
     */
    @Override
    public long restartQning(String qnnaireShortName, String tId, int resultId)
    throws MQuestBusinessException {
        IQuestioningState qningState = di.surveyStartBL().resumeQning(qnnaireShortName, resultId, false);

        // remove answers which are in the tree after the first
        // question of the questionnaire
        int firstQuestionId = qningState.getBQuestionnaire()
                .getStartQuestionId();
        // The first-question id and the paused id are both read before setPausedQuestionID
        // overwrites the paused pointer; the tree clearing needs the old paused id as its end
        // point.
        IBResult result = qningState.getBResult();
        int pausedId = result.getPausedQuestionID();
        di.sequenceBL().clearSequenceTreeTillGotoID(firstQuestionId, pausedId,
                qningState.getBQuestionnaire(), result, qningState.getPathCache());
        result.setResultSequence(null);
        result.setPausedQuestionID(firstQuestionId);

        // Status 8 is the value endSurveyHook assigns when a companion survey is still unfinished.
        // Results in that status skip the counter decrement; all others have their local count for
        // the task reduced by one.
        if (result.getStatus() != 8) {
            LocalCounter counter = new LocalCounter(di);
            counter.decLocalCount(result.getCorrespondingTaskId(),
                    qnnaireShortName);
        }
        result.setStatus(3);
        di.resultDao().storeResult(result, qnnaireShortName);

        return qningState.getId();
    }

    @Override
    public long setupSurveyContext(String qnnaireShortName, int trainingMode) {
        return di.surveyStartBL().setupSurveyContext(qnnaireShortName, trainingMode);
    }

    @Override
    public ISurveyElement buildCompositeSurvey() {
        return di.compositeBL().buildCompositeSurvey();
    }

    @Override
    public ISurveyForm getNextSurveyForm(long stateId, ISurveyForm currentForm)
    throws MQuestBusinessException {
        return di.surveyFormBL().getNextSurveyForm(stateId, currentForm);
    }

    /**
     * Hands the result to the end component, then runs endSurveyHook, which may move the state
     * status to 7 or 8. The hook's change is applied to the state object only; nothing here stores
     * it again.
     */
    private void finishQningResult(IQuestioningState qningState)
    throws MQuestBusinessException {
        di.surveyEndBL().finishQningResult(qningState);
        endSurveyHook(qningState);
    }

    @Override
    public int getSurveyState(long stateId) throws MQuestBusinessException {
        return di.qningStateBL().getQningState(stateId).getStatus();
    }

    /**
     * Public entry for one navigation step. The step runs inside a transaction that is marked
     * successful only when no exception escapes, and endTransaction runs in every case. Business
     * exceptions pass through unchanged. Any other exception is logged and replaced by a localized
     * fatal-error business exception. In environment 6 both kinds are converted to unchecked
     * exceptions instead.
     */
    @Override
    public ISurveyElement getNextSurveyElement(int activatedCmd,
            ISurveyElementResponse surveyResponse, long stateId)
    throws MQuestBusinessException {

        // The transaction manager comes from the factory's global instance, not from the Core
        // container this object was built with.
        IMQuestTransactionManager tm = AbstractQuestioningBaseFactory
                .getInstance().getMQuestTransactionManager();

        ISurveyElement surveyElement = null;

        try {
            tm.startTansaction();
            surveyElement = nextSurveyElement(activatedCmd, surveyResponse,
                    stateId);
            tm.setTransactionSuccessful();
        } catch (MQuestBusinessException be) {
            // environment 6: rethrow as runtime exception
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6) {
                // handleThinException always throws, so in environment 6 neither the rethrow below
                // nor the logging in the next catch is reached.
                this.handleThinException(be);
            }
            throw be;
        } catch (Exception e) {
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6) {
                this.handleThinException(e);
            }
            log.error("A fatal exception occoured, finish current questioning",
                    e);
            // The original exception is logged above but is not attached to this new exception;
            // callers only see the localized title and message.
            throw new MQuestBusinessException(
                    i18n("ALERT_ERROR_DIALOG_TITLE"),
                    i18n("QUESTIONING_FATAL_ERROR_MES"));
        } finally {
            tm.endTransaction();
        }
        return surveyElement;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finishSurvey(long stateId)
            throws MQuestBusinessException {
        // The same call that interruptQuestioningState makes, except that business exceptions
        // propagate to the caller here.
        di.surveyEndBL().finishQuestioningRelatedPropertiesAndTasks(stateId);
    }

    /**
     * Never returns normally. Runtime exceptions are rethrown as they are; checked ones become the
     * cause of a new MQuestRuntimeException, so callers need no throws clause for them.
     */
    private void handleThinException(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        } else {
            MQuestRuntimeException mqre = new MQuestRuntimeException();
            mqre.initCause(t);
            throw mqre;
        }
    }

    /**
     * One step of the questioning: returns the element to show, or null when the questioning has
     * ended. The order is reset variables on start or resume commands, handle command 101,
     * initialise on command 16, reject stale responses, remap chapter-overview navigation, store
     * the response and its media mappings, let a command handler set the next id, then resolve,
     * prepare and store. Hidden questions are answered by recursing into this method.
     */
    private ISurveyElement nextSurveyElement(int fromCommand,
            ISurveyElementResponse passedSurveyResponse, long stateId)
    throws MQuestBusinessException {

        // start and resume commands reset the variable definitions
        if (fromCommand == 16
                || fromCommand == 17
                || fromCommand == 170) {
            cleanVarDefinitions();
        }

        // The state is loaded fresh for every step. Its current element is the one the passed
        // response belongs to.
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        ISurveyElement currentQuestion = qningState.getCurrentSurveyElement();

        // intercept the command
        if (fromCommand == 101) {
            // mark the criteria in the sub-chapters and show the chapter again
            IBChapter restartChapter = (IBChapter) currentQuestion;
            // Command 101 ends the step here. The current element is cast to a chapter, so this
            // command must only arrive while a chapter is shown. The marked copy becomes the
            // current element and current id, and none of the response, sequence or status
            // handling below runs.
            restartChapter = new MarkCriteriaBL(di).markCriteriaInSubChapter(restartChapter);
            qningState.setCurrentSurveyElement(restartChapter);
            qningState.setCurrentSurveyElementId(restartChapter.getChapterId());
            return restartChapter;
        }

        Integer quickTestGotoId = null;
        // On command 16 the new questioning is initialised first. If a quick test yields a goto
        // id, the rest of this step is skipped and doGoto takes over; doGoto re-enters through
        // getNextSurveyElement with command 20.
        if (fromCommand == 16) {
            di.surveyStartBL().initNewQning(qningState);
            quickTestGotoId = di.quickTestBL().initializeAndGetGotoId();
            if (quickTestGotoId != null) {
                return doGoto(stateId, quickTestGotoId, passedSurveyResponse);
            }
        } else {
            // For every other command, a response whose element id differs from the current
            // element is stale. The current element is returned as it is and nothing is stored.
            // For example, a response for element 12 arriving while element 15 is current returns
            // element 15 unchanged.
            if (passedSurveyResponse != null
                    && currentQuestion != null
                    && passedSurveyResponse.getSurveyElementId() != currentQuestion
                    .getSurveyElementId()) {
                return currentQuestion;
            }
        }

        // The remapped command, not fromCommand, is what the state records and what the handlers
        // switch on. For example, command 1 on an element of type 101 becomes 19 outside
        // environments 7, 10 and 12.
        int cmd = mapChapterOverviewNavigation(fromCommand, currentQuestion);
        qningState.setActivatedCommand(cmd);

        IBResult parentResult = qningState.getBResult();

        if (cmd == 1
                && ElementPropertiesReader.isResultStarttimeAfterFirstQn(qningState)) {
            //we need to log the start time to describe e.g. validation issues
            //but we set it now for the first time and we do not need new response starttimes for this
            qningState.setFirstQuestionAlreadyAsked(true);
            parentResult.setStarttime(System.currentTimeMillis());
        }
        // The end time is refreshed on every step that gets this far, so after a pause or finish
        // it holds the time of the last step.
        parentResult.setEndtime(System.currentTimeMillis());

        // Don't add any question that should not be in the responseSequence
        // to the responseSequence
        if (cmd != 16
                && cmd != 17
                && cmd != 170
                && cmd != 20
                && cmd != 14
                && cmd != 3) {

            // Composite consistency is ensured before the current element is appended to the
            // response sequence. The excluded commands are the start and resume commands, 20, 14
            // and 3.
            di.compositeBL().ensureCompositeConsistency(qningState);
            // add the qn-id to the response-sequence
            di.sequenceBL().addToResponseSequence(qningState.getCurrentSurveyElement());

        }

        // Set only by the first catch below. When the step moves on, this message is attached to
        // the next element, so a validation notice shown after a jump appears on the jump target.
        IMessage message = null;
        IBResponse bResponse = null;
        try {

            // Messages from an earlier step are removed before anything else, so only messages
            // raised in this step remain on the element.
            if (currentQuestion != null) {
                // delete previous messages
                currentQuestion.deleteMessages();
            }

            // A response is stored only when one was passed and the command is not 19, 14 or 3.
            // Otherwise the parent result itself is stored instead. Within this branch, composite
            // type 9 and chapter elements store nothing here; their responses are handled in the
            // type dispatch further below.
            if (passedSurveyResponse != null
                    && cmd != 19
                    && cmd != 14
                    && cmd != 3) {

                if (currentQuestion != null
                        && currentQuestion.getType() != 9
                        && !QuestionType
                        .isSurveyElementOfTypeChapter(currentQuestion)) {

                    bResponse = (IBResponse) passedSurveyResponse;

                    // The end time is set before storing so the stored response carries it.
                    bResponse.setEndtime(System.currentTimeMillis());

                    di.resultDao().storeResponse(parentResult, bResponse, qningState.getQuestionnaireId());

                    // Type 8 elements keep a mapping from media file to task. For choice types
                    // other than 21 and 30, a non-empty response text maps the previous media file
                    // name to the result's task id, and an empty text deletes that mapping.
                    if (currentQuestion.getType() == 8
                            && (currentQuestion.getChoiceType() != 21)
                            && (currentQuestion.getChoiceType() != 30)) {

                        String previousMediaFile = di.responseValueBL()
                                .getMediaFileName(qningState, currentQuestion);
                        if (!StringUtil.isNullOrEmptyString(bResponse
                                .getResponseText())) {
                            String taskId = parentResult
                                    .getCorrespondingTaskId();
                            // Store mapping for every non empty Media
                            // Input
                            di.dao().taskDao().storeMediaTaskMapping(
                                    previousMediaFile, taskId);
                        } else {
                            // For every empty Media Input, we have to
                            // remove from Mapping
                            di.dao().taskDao()
                            .deleteMappingForMediaFile(previousMediaFile);
                        }
                    } else if (currentQuestion.getType() == 8
                            && currentQuestion.getChoiceType() == 30) {
                        // CUSTOM_GRID handling
                        String previousMediaFile = di.responseValueBL()
                                .getMediaFileName(qningState, currentQuestion);
                        // For choice type 30, every mapping that starts with the media file name
                        // is deleted first. Positions dropped from the response since the last
                        // step therefore lose their mapping before the current ones are written
                        // again.
                        String taskId = parentResult.getCorrespondingTaskId();
                        // we have to delete all previous file mappings for this question
                        // available might be many depending on the last number of uploaded photos
                        di.dao().taskDao()
                        .deleteMappingsForMediaFilePrefix(previousMediaFile);

                        if (!StringUtil.isNullOrEmptyString(bResponse.getResponseText()) &&
                                !ElementPropertiesReader.getBoolValue(currentQuestion, MQuestPropertyKeys.CLIENT_QUESTION_DN_CUSTOM_GRID_CAMERA, false)) {
                            // One mapping is stored per semicolon-separated position. For example,
                            // response text "2;5" for file name f stores mappings for "f+2" and
                            // "f+5". Nothing is stored when the text is empty or the camera
                            // property is true.
                            String[] responses = bResponse.getResponseText().split(";");
                            for (int i = 0; i < responses.length; i++) {
                                String position = responses[i];
                                String positionMediaFile = previousMediaFile + "+" + position;
                                // one mapping per position of the grid
                                di.dao().taskDao().storeMediaTaskMapping(positionMediaFile, taskId);
                            }
                        }
                    }
                }

            } else {

                di.resultDao().storeResult(parentResult, qningState.getQuestionnaireId());
            }

            // Dispatch by the current element's type: type 9 goes to the composite logic, chapter
            // types to exploitActivatedCmdForChapter, and everything else to
            // exploitActivatedCmdForQuestion. That last case includes a null current element. The
            // passed response is cast to the type each handler expects.
            if (currentQuestion != null &&
                    9 == currentQuestion
                    .getType()) {

                di.compositeBL().exploitActivatedCmdForCompositeQn(qningState,
                        (ICompositeResponse) passedSurveyResponse);
            } else if (currentQuestion != null &&
                    QuestionType.isSurveyElementOfTypeChapter(currentQuestion
                            .getType())) {
                exploitActivatedCmdForChapter(qningState,
                        (IBChapterResponse) passedSurveyResponse);
            } else {
                exploitActivatedCmdForQuestion(qningState,
                        (IBResponse) passedSurveyResponse);
            }

            // perform counter calculation before calculating the next element
            di.counterBL().processCounterExpressions(qningState);

        } catch (MQuestI18nMessageException me) {

            // A localized message exception from storing or from a command handler becomes a
            // message on the current element; this assumes the current element is not null. The
            // step stays on this element only when the state's next id still equals the current
            // element's id. Otherwise execution continues, and the message is carried on to the
            // next element.
            message = getMessage(me);
            currentQuestion.addMessage(message);
            // stay on the current element if it is the next one
            if (qningState.getNextSurveyElementId() == currentQuestion
                    .getSurveyElementId()) {
                // If you do a exception need to check if current question
                // need to be removed from the result tree
                if (QuestionType
                        .isSurveyElementOfTypeQuestion(currentQuestion)) {
                    // A question that stays on screen after an error is taken out of the response
                    // result tree, because it was added to the response sequence earlier in this
                    // step.
                    di.sequenceBL().removeFromResponseResultTree(qningState
                            .getBQuestionnaire(), parentResult, currentQuestion);
                }

                di.qningStateBL().storeQningState(qningState);
                // Command -1 is passed to element preparation whenever the same element is shown
                // again. It is also used in refreshSurveyElement and doGoto.
                di.prepareElementBL().prepareSurveyElementToShow(
                        qningState.getCurrentSurveyElement(),
                        -1);
                return currentQuestion;
            }
        }

        // Status 2 or 3 at this point comes from the handlers; for example, commands -1, 26 and 27
        // set state status 3. The state is stored before the result is finished, and null tells
        // the caller that the questioning has ended.
        if (qningState.getStatus() == 2
                || qningState.getStatus() == 3) // QUIT
        {
            di.qningStateBL().storeQningState(qningState);
            finishQningResult(qningState);
            return null;
        }
        // proceedWithContinuousSurvey finishes this result and starts the next one; the first
        // element of the new result is returned.
        if (qningState.getStatus() == 5) {
            // proceed with continuous questioning
            return proceedWithContinuousSurvey(qningState);
        }

        // otherwise
        ISurveyElement nextQuestion = null;
        try {

            // Resolves the next id that the handler wrote into the state. It may return null, or a
            // chapter overview, dynamic overview or validation element instead of a question.
            nextQuestion = retrieveNextSurveyElement(qningState);

            if (nextQuestion != null && message != null) {
                nextQuestion.addMessage(message);
            }
            // if we have a composite question we build it
            // inclusive all concerned subQuestions

            if (di.chapterBL().isCompositeQuestion(
                    qningState.getBQuestionnaire(), nextQuestion)) {
                // With command 19 and a response, only the first selected choice is checked. If
                // its chapter choice type is 2, the composite is built as for command 2; any other
                // type keeps 19. The choices are cast to BChapterChoice, so responses arriving
                // with command 19 must carry chapter choices.
                int cmdForCompositeQuestion = cmd;
                boolean hasSelectedSurveyElementId = false;
                if (cmdForCompositeQuestion == 19
                        && passedSurveyResponse != null) {
                    IChoice[] choices = passedSurveyResponse
                            .getSelectedChoices();
                    for (int i = 0; i < choices.length; i++) {
                        IChoice ich = choices[i];
                        if (ich.isSelected()) {
                            hasSelectedSurveyElementId = ((BChapterChoice) ich)
                                    .getChapterChoiceType() == 2;
                            break;
                        }
                    }
                }
                if (hasSelectedSurveyElementId) {
                    cmdForCompositeQuestion = 2;
                }

                nextQuestion = di.compositeBL().buildCompositeQuestion(
                        cmdForCompositeQuestion, qningState.getBQuestionnaire(),
                        (IBQuestion) nextQuestion, qningState.getBResult(), qningState.getPathCache());
                // The composite's own id replaces the current id set during retrieval.
                qningState.setCurrentSurveyElementId(nextQuestion.getSurveyElementId());
            }

            qningState.setCurrentSurveyElement(nextQuestion);

        } catch (MQuestI18nMessageException me) {
            // update with the current survey element to get error msg
            if (nextQuestion != null) {
                // The error message goes to the newly retrieved element when there is one,
                // otherwise to the element that was current. The state is stored, and the element
                // is returned without being prepared.
                currentQuestion = nextQuestion;
            }
            if (currentQuestion != null) {
                currentQuestion.addMessage(getMessage(me));
            }

            di.qningStateBL().storeQningState(qningState);
            return currentQuestion;
        }

        // Any status other than 4 continues the questioning; status 4 leads to the finishing
        // branch further below.
        if (qningState.getStatus() != 4) {

            // defines the command that was activated by the user
            // and maps back and next to either
            // CMD_BACK or CMD_NEXT

            int cmdToShowNextQuestion = di.commandBL()
                    .mapCmdToEitherNextOrBack(qningState,
                            nextQuestion, passedSurveyResponse);

            // Global variables are initialised only on the start and resume commands. The second
            // argument is true for 17 and 170, so command 16 initialises them differently from
            // those two. Outside environment 6 an initialisation error only adds a message to the
            // next element.
            if (qningState.getActivatedCommand() == 16
                    || qningState.getActivatedCommand() == 170
                    || qningState.getActivatedCommand() == 17) {

                try {
                    di.globalVarBL().initializeGlobalVarValues(qningState,
                            qningState.getActivatedCommand() == 17
                            || qningState.getActivatedCommand() == 170);
                } catch (MQuestI18nMessageException me) {
                    if (AbstractQuestioningBaseFactory.getInstance()
                            .getEnvironment() != 6) {
                        nextQuestion.addMessage(getMessage(me));
                    }
                }
            }

            // The paused pointer follows every element that is about to be shown, and the result
            // is stored right away. Command 17 later continues from this pointer.
            parentResult.setPausedQuestionID(nextQuestion.getSurveyElementId());
            di.resultDao().storeResult(parentResult,
                    qningState.getQuestionnaireId());

            // Preparation uses the command mapped to next-or-back, not the raw command.
            di.prepareElementBL().prepareSurveyElementToShow(
                    qningState.getCurrentSurveyElement(),
                    cmdToShowNextQuestion);

            // Hidden questions are never returned to the UI. Their response is computed, validated
            // and adjusted here, and any exception during that clears its text. The state is
            // stored with the hidden question as current, and the step recurses with the mapped
            // command and this response, which stores it and moves on. Each consecutive hidden
            // question adds one level of recursion, all inside the caller's transaction.
            if (ElementPropertiesReader.isHiddenUiQuestion(nextQuestion, di)) {

                // The response is looked up in the sub-context that is currently active on the
                // result, so questions inside a dynamic chapter iteration read their own
                // iteration's value.
                int activeSubContextId = parentResult.getSurveyContext().getSubContextId();

                IBResponse response = di.responseBL()
                        .getNextQuestionResponse((IBQuestion) nextQuestion,
                                activeSubContextId,
                                cmdToShowNextQuestion).response;

                try {
                    di.validationBL().validate(qningState.getBQuestionnaire(),
                            parentResult, (IBQuestion) nextQuestion,
                            response);

                    di.responseValueBL().modifyUIN(
                            qningState.getQuestionnaireId(),
                            (IBQuestion) nextQuestion, parentResult, response);
                } catch (Exception e) {
                    log.error("Clearing hidden-response-value due to error while processing: " + e.getMessage());
                    response.setResponseText("");
                }

                // Special handling of hidden questions
                // Hidden questions shall contain the result of a calculation (see UIN)
                // and must therefore be calculated in any case and may never be null!

                qningState.setCurrentSurveyElement(nextQuestion);
                di.qningStateBL().storeQningState(qningState);

                if (response.getResponseText() == null) {
                    response.setResponseText("");
                }
                // nextSurveyElement is called directly, not getNextSurveyElement, so no second
                // transaction is opened. The hidden question is current in the stored state, so
                // the stale-response check passes for this response.
                return this.nextSurveyElement(cmdToShowNextQuestion, response, stateId);
            }

            di.qningStateBL().storeQningState(qningState);
            return nextQuestion;
        } else // FINISHED
        {
            // Quotas are updated for both finishing paths. Questionnaire type 2 continues with a
            // new result; any other type finishes the result and returns null.
            di.conditionBL().updateQuotas(qningState, di.aclBL());
            // continuous questionnaire
            if (2 == qningState
                    .getBQuestionnaire().getType()) {
                return proceedWithContinuousSurvey(qningState);
            } else {
                finishQningResult(qningState);
                return null;
            }
        }

    }

    /**
     * Ends the current result and starts the next one within the same state id. The upload setting
     * is read with Boolean.parseBoolean, so any value other than "true", including null, skips the
     * callback. The companion context and the old result persist id are captured before the
     * restart. After the restart the state's persist id is read again and passed to the hook with
     * the old one.
     */
    private ISurveyElement proceedWithContinuousSurvey(IQuestioningState qningState)
            throws MQuestBusinessException {
        finishQningResult(qningState);

        String uploadResultsAfterQning = AbstractQuestioningBaseFactory.getInstance()
                .getMQuestPropertiesDAO().getUTF(
                MQuestConfigurationKeys.UPLOAD_RESULTS_AFTER_QNING, true, true);
        if (Boolean.parseBoolean(uploadResultsAfterQning)) {
            // only invoke doActionBetweenContinuousSurveys if
            // we do upload results.

            if (surveyControllerCallback != null) {
                surveyControllerCallback.doActionBetweenContinuousSurveys();
            }
        }

        // cache the CompanionSurveyContext to invoke "continuousSurveyHook"
        CompanionSurveyContext csContext = this.getCompanionSurveyContext(qningState);
        int lastResultId = qningState.getResultPersistId();

        // The restart goes through the public getNextSurveyElement with command 16. It therefore
        // opens its own transaction and applies the same exception conversion as an ordinary call.
        ISurveyElement surveyElement
        = getNextSurveyElement(16, null,
                qningState.getId());

        continuousSurveyHook(csContext, lastResultId,
                qningState.getResultPersistId());
        return surveyElement;
    }


    /**
     * Only command 1 on a current element of type 101, 102 or 103 is remapped, to 19, and only
     * outside environments 7, 10 and 12. Every other combination, including a null element,
     * returns the command unchanged. In those environments command 1 on an overview therefore
     * reaches the chapter handler's case 1.
     */
    private int mapChapterOverviewNavigation(int cmd,
            ISurveyElement currentQuestion) {
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7
                && AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 10
                && AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 12
                && cmd == 1 && currentQuestion != null
                && ((currentQuestion.getType() == 101)
                        || (currentQuestion.getType() == 102)
                        || (currentQuestion.getType() == 103)
                )) {
            // "next" on a chapter overview selects a chapter destination
            cmd = 19;
        }
        return cmd;
    }

    /**
     * Inside a transaction, deletes the dynamic chapter iteration at the given index. Only when
     * the deletion succeeds, the choice at that index is removed from the element and its text is
     * rebuilt. There is no catch: exceptions propagate after endTransaction, and the transaction
     * is then not marked successful. The passed element object is changed in place and returned.
     */
    @Override
    public ISurveyElement deleteDynamicIteration(ISurveyElement surveyElement,
            int deletedElementIndex, long stateId)
            throws MQuestBusinessException {
        IMQuestTransactionManager txManager = AbstractQuestioningBaseFactory
                .getInstance().getMQuestTransactionManager();

        try {
            txManager.startTansaction();

            IQuestioningState state = di.qningStateBL().getQningState(stateId);
            IBQuestionnaire questionnaire = state.getBQuestionnaire();
            IBResult result = state.getBResult();

            // # delete dynamic chapter iteration
            int surveyElementId = surveyElement.getSurveyElementId();
            boolean isDeleted = di.dynamicChapterBL()
                    .deleteIteration(surveyElementId, deletedElementIndex, questionnaire,
                            result);

            if (isDeleted) {
                // # Create a new/reduced Choices array without the deleted selectedElement
                IChoice[] choices = surveyElement.getChoices();
                IChoice[] reducedChoices = SurveyModel.removeChoiceAtIndex(
                        choices, deletedElementIndex);

                // # Set new choices to dynamic-chapter and replace its text expressions
                IBChapter chapter = (IBChapter) surveyElement;
                chapter.setChoices(reducedChoices);
                // Reload the dynamic-chapter to retrieve the placeholder vars for replacement
                IBChapter originalChapter = di.questionnaireDao()
                        .getChapter(
                                questionnaire.getQuestionnaireId(),
                                chapter.getChapterId(),
                                questionnaire.getCurrentLanguage());
                // The text shown on screen already has its placeholders replaced. The chapter is
                // therefore reloaded in the questionnaire's current language, and its original
                // text is replaced again against the result.
                String replacedText = di.expressionBL()
                        .getReplacedExpressionsText(originalChapter.getText(),
                                questionnaire, result, chapter.getSurveyElementId());
                chapter.setText(replacedText);
            }
            txManager.setTransactionSuccessful();
        } finally {
            txManager.endTransaction();
        }// try-finally

        return surveyElement;
    }

    /**
     * Reacts to an action inside a composite question. The chapter lookup uses the questionnaire
     * from survey(), while the state is loaded by stateId; the two are resolved independently. A
     * missing chapter, or a chapter with neither composite property set, returns null and stores
     * nothing. surveyElement must be both an IBQuestion and an ICompositeQuestion.
     */
    @Override
    public ICompositeQuestion getCompositeActionEventResult(
            ISurveyElement surveyElement, IQuestion subQuestion, long stateId)
            throws MQuestBusinessException {
        Survey s = survey();
        if (s == null) {
            throw new MQuestBusinessException("Error", "Cannot load survey data!");
        }

        IBQuestionnaire qnaire = s.getQuestionnaire();
        IBResult parentResult = s.getResult();

        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        IBChapter chapter = qnaire.getChapter(((IBQuestion) surveyElement)
                .getChapterId());

        if (chapter == null
                || !supportsCompositeActionEvents(chapter)) {
            return null;
        }

        // store all responses of the sub questions
        ICompositeQuestion compositeQuestion = (ICompositeQuestion) surveyElement;
        // Every sub-question's response is stored before the composite is rebuilt, except those of
        // type 5. The rebuilt composite can then read the latest values.
        for (int i = 0; i < compositeQuestion.getCompositeQnList().size(); i++) {
            IQuestion q = (IQuestion) compositeQuestion.getCompositeQnList()
                    .get(i);
            if (q.getType() == 5) {
                continue;
            }

            IBResponse aResponse = (IBResponse) q.getResponse();
            di.resultDao()
                    .storeResponse(parentResult, aResponse, qningState.getQuestionnaireId());
        }

        ICompositeQuestion newComposite = di.compositeBL()
                .getChangedCompositeDueToSubQuestionSelection(compositeQuestion,
                        (IBQuestion) subQuestion, qningState);
        IBQuestion newSurveyElement = (IBQuestion) newComposite;
        // The rebuilt composite replaces the current element, is prepared with command 1 against
        // the survey, and the state is stored.
        qningState.setCurrentSurveyElement(newSurveyElement);
        di.prepareElementBL().prepareCompositeQuestion(newSurveyElement,
                s, 1);

        di.qningStateBL().storeQningState(qningState);

        return newComposite;
    }

    /**
     * True when either boolean property is set on the chapter; both default to false when absent.
     */
    private boolean supportsCompositeActionEvents(ISurveyElement chapter) {
        return ElementPropertiesReader.getBoolValue(
                        chapter,
                        "questioning_chapter_composite_matrix_with_audio",
                        false)
                        || ElementPropertiesReader.getBoolValue(
                                chapter,
                                "questioning_chapter_question_composite",
                                false);
    }


    @Override
    public String getMediaVarname(long qningStateId, ISurveyElement surveyElement)
            throws MQuestBusinessException {

        IQuestioningState qningState = di.qningStateBL().getQningState(qningStateId);

        return di.responseValueBL().getMediaVarname(
                qningState.getBQuestionnaire(), qningState.getBResult(),
                surveyElement.getVarname());
    }

    /**
     * Validates the element's own response and stores it only when validation passes. A localized
     * validation failure is returned as the message rather than thrown, so a null result means the
     * response was saved. Other business exceptions propagate, and no transaction is opened here.
     */
    @Override
    public IMessage validateAndSaveResponse(ISurveyElement surveyElement,
            long stateId) throws MQuestBusinessException {

        IMessage message = null;

        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        IBQuestion currentQuestion = (IBQuestion) surveyElement;
        IBResponse aResponse = (IBResponse) currentQuestion.getResponse();

        try {
            di.validationBL().validate(qningState.getBQuestionnaire(),
                    qningState.getBResult(), currentQuestion,
                    aResponse);
            di.resultDao().storeResponse(qningState.getBResult(), aResponse, qningState.getQuestionnaireId());

        } catch (MQuestI18nMessageException me) {
            message = getMessage(me);
        }

        return message;
    }


    /**
     * The filter is applied against the result's persist id, so cached filter input is kept per
     * result.
     */
    @Override
    public IChoice[] filterChoicesWithInput(long stateId,
            ISurveyElement surveyElement, String filterInput)
            throws MQuestBusinessException {
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        return di.choiceFilterBL().getFilteredChoices(filterInput, surveyElement,
                qningState.getBResult().getPersistId());
    }

    @Override
    public String getFilterInputCache(long stateId,
            ISurveyElement surveyElement) throws MQuestBusinessException {
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        // The cached input is keyed by result persist id and element id. Reading it for another
        // element of the same result gives that element's own input.
        int resultId = qningState.getBResult().getPersistId();
        int varId = surveyElement.getSurveyElementId();

        return di.choiceFilterBL().getCachedFilterInput(resultId, varId);
    }

    /**
     * The given context is filled in place and the same object is returned.
     */
    @Override
    public TemplateCoreContext fillTemplateContext(long stateId,
            Map<String, String> elementIDs, TemplateCoreContext ctx)
            throws MQuestBusinessException {
        new TemplateBL(di).fillTemplateContext(stateId, elementIDs, ctx);
        return ctx;
    }

    @Override
    public String getReplacedExpressionText(String text, long stateId)
            throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);

        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        IBResult result = state.getBResult();

        // Expressions are resolved relative to the state's current element id, not to any element
        // the text belongs to.
        int id = state.getCurrentSurveyElementId();

        return di.expressionBL().getReplacedExpressionsText(text, questionnaire,
                result, id);
    }

    @Override
    public ResultsInformationBL getResultsInformation(long stateId)
            throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        return new ResultsInformationBL(di.resultDao()
                , state.getTaskId(), state.getQuestionnaireId());

    }

    @Override
    public ResultInformationBL getResultInformation(long stateId)
            throws MQuestBusinessException {
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        return new ResultInformationBL(di.resultDao(), qningState.getBResult());
    }

    /**
     * Returns -1 when the state has no result, and the persist id otherwise.
     */
    @Override
    public int getResultId(long stateId) throws MQuestBusinessException {
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        IBResult result = qningState.getBResult();

        int persistId = -1;

        if (result != null) {
            persistId = result.getPersistId();
        }

        return persistId;

    }

    /**
     * Turns the activated command for a question into a next element id on the state, and for some
     * commands into a new status; retrieveNextSurveyElement later resolves that id. Validation
     * failures propagate as localized message exceptions to the catch in nextSurveyElement. The
     * current element is cast to IBQuestion, so this must only run while a question is current.
     */
    private void exploitActivatedCmdForQuestion(
            IQuestioningState qningState,
            IBResponse passedResponse) throws MQuestBusinessException {

        IBQuestion question = (IBQuestion) qningState.getCurrentSurveyElement();
        IBResult parentResult = qningState.getBResult();

        int activatedCmd = qningState.getActivatedCommand();

        // Command -1 is handled before the switch and has the same effect as 26 and 27. The
        // current id leaves the sequence tree, the result gets status 4, the state gets status 3,
        // and next is -1. nextSurveyElement's status 2/3 branch then finishes the result.
        if (activatedCmd == -1) {
            di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                    .getBQuestionnaire(), parentResult, qningState
                    .getCurrentSurveyElementId(), false);
            parentResult.setStatus(4);
            qningState.setStatus(3);
            qningState.setNextSurveyElementId(-1);
            return;
        }

        // Starting value for the cases below; the default case keeps it, which leaves the
        // questioning on the current element.
        int nextQuestionId = qningState.getCurrentSurveyElementId();

        switch (activatedCmd) {
        // Command 20 comes from doGoto. After the response is adjusted, the next id is taken from
        // the quick test's pre-goto list and recorded as the first question of the quick test.
        case 20:
            di.responseValueBL().modifyUIN(
                    qningState.getQuestionnaireId(), question,
                    parentResult, passedResponse);

            nextQuestionId = di.quickTestBL().getNextPreGotoQuestionId();
            di.quickTestBL().setFirstQnOfQuickTest(nextQuestionId);

            qningState.setNextSurveyElementId(nextQuestionId);
            break;
        // These commands restart from position 0: the first showable element of the questionnaire.
        // getStartQuestionId uses the same lookup.
        case 7:
        case 16:
        case 170:
            nextQuestionId =
                    di.sequenceBL().getFollowingShowableElement(0, qningState.getBQuestionnaire(),
                            parentResult,
                            qningState.getPathCache());

            qningState.setNextSurveyElementId(nextQuestionId);

            break;
        case 1:

            // Type 5 and hidden questions skip validation here; hidden ones were already validated
            // in nextSurveyElement before the recursion that stores them. Global variables are
            // updated in every case.
            if (question.getType() != 5 && !ElementPropertiesReader.isHiddenUiQuestion(question, di)) {
                di.validationBL().validate(qningState
                        .getBQuestionnaire(), parentResult, question,
                        passedResponse);
                di.responseValueBL().modifyUIN(
                        qningState.getQuestionnaireId(), question,
                        parentResult, passedResponse);
            }

            setResponseToGlobalVar(qningState, question, parentResult);

            if (di.quickTestBL().isQuickTestActive()
                    && !di.quickTestBL().isGotoTargetReached()) {
                nextQuestionId = di.quickTestBL()
                        .getNextPreGotoQuestionId();

                qningState.setNextSurveyElementId(nextQuestionId);
            } else {
                // A non-null result means a post-condition fired and names a goto target. A null
                // result falls back to the following showable element.
                CondtionsValidTO conditionsValidTO = di.conditionBL()
                        .checkPostConditions(question,
                                qningState.getBQuestionnaire(), parentResult,
                                qningState.getPathCache(), di.aclBL());
                if (conditionsValidTO != null) {
                    // Post-conditions fulfilled
                    nextQuestionId = conditionsValidTO.gotoQuest;
                    qningState.setNextSurveyElementId(nextQuestionId);

                    String validationText = conditionsValidTO.validationtext;
                    // The next id is set before this throw. The catch in nextSurveyElement
                    // therefore shows the text on the goto target, unless the target equals the
                    // current element, in which case it stays. The quick-test override below is
                    // skipped when the exception is thrown.
                    if (!StringUtil.isNullOrEmptyString(validationText)) {
                        throw new MQuestI18nMessageException(
                                i18n("CONDTION_VALIDATION_TITLE"),
                                validationText,
                                2);
                    }
                } else {
                    // Post-conditions not fulfilled
                    nextQuestionId = di.sequenceBL()
                            .getFollowingShowableElement(question.getSurveyElementId(),
                                    qningState.getBQuestionnaire(), parentResult, qningState.getPathCache());
                    qningState.setNextSurveyElementId(nextQuestionId);
                }
                // Once the quick test has reached its goto target, its post-goto action decides
                // the next id over either result above.
                if (di.quickTestBL().isQuickTestActive() && di.quickTestBL().isGotoTargetReached()) {
                    nextQuestionId = di.quickTestBL().postGotoTargetAction(qningState);
                    qningState.setNextSurveyElementId(nextQuestionId);
                }
            }
            break;

        // Backward navigation validates and stores only for non-type-5 questions and only while
        // the data-logging flag is set. The previous showable id is computed before the current id
        // is removed from the tree.
        case 2:

            if (question.getType() != 5 && MQuestConfiguration.dataLogging) {
                // only validate and store if bd-flag is active
                di.validationBL().validate(
                        qningState.getBQuestionnaire(), parentResult,
                        question, passedResponse);

                di.responseValueBL().modifyUIN(
                        qningState.getQuestionnaireId(), question,
                        parentResult, passedResponse);

            }
            int prevElementId = di.sequenceBL().getPreviousShowableElementId(question.getSurveyElementId(), parentResult,
                    qningState.getBQuestionnaire(), qningState.getPathCache());

            // Uses survey(), so the controller callback must be set. If a dynamic chapter chain
            // was deleted, the sub-context is reset to -1; otherwise the current id is removed
            // from the sequence tree.
            boolean chapterChainIsDeleted = di.dynamicChapterBL()
                    .deleteDynamicIterationOnLeavingBackwards(prevElementId, survey());

            if (chapterChainIsDeleted) {
                parentResult.getSurveyContext().setSubContextId(-1);
            } else {
                di.sequenceBL().removeElementIdFromResultSequenceTree(qningState.getBQuestionnaire(), parentResult,
                        qningState.getCurrentSurveyElementId(), false);
            }

            // we need to consider the current question if there is
            // no previous question (stop at the beginning of
            // questioning)

            if (prevElementId == -1) {
                // -1 means nothing precedes the current element. The questioning stays where it
                // is, for example on the first question.
                prevElementId = qningState.getCurrentSurveyElementId();
            }

            if (di.quickTestBL().isQuickTestActive()) {
                nextQuestionId = di.quickTestBL()
                        .handlePrevious(
                                qningState.getCurrentSurveyElementId(),
                                prevElementId, qningState);
                qningState.setNextSurveyElementId(nextQuestionId);
            } else {
                qningState.setNextSurveyElementId(prevElementId);
            }
            break;

        // Commands 8 and 9 always throw instead of setting a next id, so the step ends with an
        // error.
        case 8:
            throw new MQuestBusinessException(
                    i18n("ALERT_ERROR_DIALOG_TITLE"),
                    "Action (END) is not supported!");

        case 9:
            throw new MQuestBusinessException(
                    i18n("ALERT_ERROR_DIALOG_TITLE"),
                    "Action (GOTO) is not supported!");

        case 10:
            nextQuestionId = di.sequenceBL().getFollowingShowableElement(
                    qningState.getCurrentSurveyElementId(),
                    qningState.getBQuestionnaire(), parentResult, qningState.getPathCache());
            qningState.setNextSurveyElementId(nextQuestionId);
            break;

        // Commands 3 and 14 leave all further state changes to the exit handler.
        case 3:
        case 14:
            di.surveyEndBL().handleExitSurveyCmd(qningState);
            break;
        // Validation and storage follow the same rule as command 2 before the pause handler runs.
        case 4:
            // auto-save current results
            if (question.getType() != 5 && MQuestConfiguration.dataLogging) {
                di.validationBL().validate(
                        qningState.getBQuestionnaire(), parentResult,
                        question, passedResponse);

                di.responseValueBL().modifyUIN(
                        qningState.getQuestionnaireId(), question,
                        parentResult, passedResponse);
            }

            di.surveyEndBL().handlePauseSurveyCommand(qningState);
            break;
        case 26:
        case 27:
            di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                    .getBQuestionnaire(), parentResult, qningState
                    .getCurrentSurveyElementId(), false);
            parentResult.setStatus(4);
            qningState.setStatus(3);
            qningState.setNextSurveyElementId(-1);
            break;
        case 30:
            di.chapterBL().handleCancelChapterCmd(qningState);
            break;
        // Command 31 sets nothing, so the next id stays whatever the state already held.
        case 31:
            break;
        case 17:
            // continue at the validated chapter or at the paused question
            if (parentResult.getChapterValidation() != null
                    && parentResult.getChapterValidation().hasActiveValidations()) {
                int validatedChapterId = parentResult.getChapterValidation()
                        .getActiveValidation().getCurrentValidatedChpId();
                // A validated chapter id of 0 becomes -1. Both values end the lookup loop in
                // retrieveNextSurveyElement without an element. For example, an active validation
                // on chapter 0 yields no element, and surveyEndBL decides what follows.
                qningState.setNextSurveyElementId(validatedChapterId == 0 ? -1 : validatedChapterId);
            } else {
                qningState.setNextSurveyElementId(parentResult.getPausedQuestionID());
            }
            break;
        case 18:
            di.chapterBL().handlePauseChapterCmd(qningState);
            break;
        default:
            nextQuestionId = qningState.getCurrentSurveyElementId();
            qningState.setNextSurveyElementId(nextQuestionId);
        break;
        }

    }

    /**
     * Writes the question's response into global variables through the response value component.
     */
    private void setResponseToGlobalVar(IQuestioningState qningState,
            IBQuestion question, IBResult result) {
        di.globalVarBL().setResponseToGlobalVar(di.responseValueBL(),
                qningState.getBQuestionnaire(), question, result);
    }

    /**
     * Chapter counterpart of exploitActivatedCmdForQuestion. It sets the state's next id, and for
     * some commands the status, from the activated command; it does not cast the current element
     * to a question. Case 1 arrives here only for chapters that were not remapped to 19: in
     * environments 7, 10 and 12, or for types other than 101, 102 and 103.
     */
    private void exploitActivatedCmdForChapter(
            IQuestioningState qningState, IBChapterResponse passedResponse)
            throws MQuestI18nMessageException {

        IBResult parentResult = qningState.getBResult();
        IBQuestionnaire questionnaire = qningState.getBQuestionnaire();
        ISurveyElement currentElement = qningState.getCurrentSurveyElement();

        int activatedCmd = qningState.getActivatedCommand();

        switch (activatedCmd) {
        case 1:
            if (QuestionType.isSurveyElementOfTypeChapterOverview(currentElement
                    .getType())) {
                // On an overview, the next id is computed first and written after the destination
                // handler. This overrides the id that the handler and its quick-test branch set at
                // their end.
                int nextElementId =
                        di.chapterBL().getNextSurveyElementIdForChapterOverview(
                                currentElement, qningState);
                handleSelectChapterOverviewDestinationCmd(qningState, passedResponse);
                qningState.setNextSurveyElementId(nextElementId);
            } else if (QuestionType.isSurveyElementOfTypeDynamicChapterOverview(currentElement
                    .getType())) {
                handleNextAtDynamicChapterOverview(qningState, currentElement);
            } else {
                // A plain chapter on next stays on itself.
                qningState.setNextSurveyElementId(currentElement.getSurveyElementId());
            }
            break;

        case 2:
            if (QuestionType.isSurveyElementOfTypeChapterOverview(currentElement
                    .getType())) {
                // On previous, the same ordering applies: the overview's preceding element
                // overrides whatever the destination handler set.
                int nextElementId =
                        di
                        .chapterBL()
                        .getSurveyElementIdBeforeChapterOverview(
                                currentElement.getSurveyElementId(),
                                parentResult, questionnaire, qningState.getPathCache());
                handleSelectChapterOverviewDestinationCmd(qningState, passedResponse);
                qningState.setNextSurveyElementId(nextElementId);
            } else if (QuestionType.isSurveyElementOfTypeDynamicChapterOverview(currentElement
                    .getType())) {
                handlePreviousAtDynamicChapterOverview(qningState, currentElement);
            } else {
                qningState.setNextSurveyElementId(currentElement.getSurveyElementId());
            }
            break;

        case 19:
            handleSelectChapterOverviewDestinationCmd(qningState, passedResponse);
            break;
        case 22:
            handleAddDynamicChapterIterationCommand(qningState);
            break;
        case 23:
            // -1 marks a selection that does not name a valid iteration; the state then stays on
            // the overview.
            int iterationId = di.dynamicChapterBL().getSelectedDynamicChapterIterationId(passedResponse);
            if (iterationId == -1) {
                log.error("Selected invalid dynamic-chapter-iteration!");
                qningState.setNextSurveyElementId(currentElement.getSurveyElementId());
                break;
            }

            // Only the sub-context changes here. The dynamic context is assumed to be the
            // overview's chapter already, as set when the overview was retrieved.
            di.dynamicChapterBL().updateDynamicSubContext(parentResult, iterationId);
            // set current position (contextIndex) for this dynamic result-iteration
            DynamicChapterIteration dynamicIteration = di.dynamicChapterBL().getCurrentDynamicChapterIteration(parentResult);
            this.getNextSurveyElementForDynamicChapterIteration(qningState,
                    parentResult, questionnaire, iterationId,
                    dynamicIteration);

            break;
        case 24:
            // Clears the overview-left flag so retrieveNextSurveyElement resolves the id normally.
            qningState.setValidateOverviewChapterLeft(false);

            int selectedIterationId = di.dynamicChapterBL().getSelectedDynamicChapterIterationId(
                    passedResponse);
            if (selectedIterationId == -1) {
                log.error("Selected invalid dynamic-chapter-iteration!");
                qningState.setNextSurveyElementId(currentElement.getSurveyElementId());
                break;
            }

            // update dynamic-context to ID of this dynamic-chapter-iteration
            // to retrieve correct possible iteration list in resultOverview
            DynamicChapterIteration curDynamicChapterIteration = di.dynamicChapterBL()
                    .getDynamicChapterIteration(selectedIterationId, parentResult);
            int dynamicChapterId = curDynamicChapterIteration.getParentChapterId();
            // Unlike command 23, the dynamic context is first switched to the iteration's parent
            // chapter and then the sub-context to the iteration. This order lets the iteration be
            // entered from an overview of another chapter.
            di.dynamicChapterBL().updateDynamicContext(parentResult,
                    dynamicChapterId);
            di.dynamicChapterBL().updateDynamicSubContext(parentResult, selectedIterationId);
            this.getNextSurveyElementForDynamicChapterIteration(qningState,
                    parentResult, questionnaire, selectedIterationId,
                    curDynamicChapterIteration);
            break;
        case 14:
            di.surveyEndBL().handleExitSurveyCmd(qningState);
            break;
        case 4:
            di.surveyEndBL().handlePauseSurveyCommand(qningState);
            break;
        case 17:
            // Command 17 sets the paused question as next only in environment 12. Elsewhere the
            // next id is left as the state held it.
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12) {
                qningState.setNextSurveyElementId(parentResult.getPausedQuestionID());
            }
            break;
        // Same as the question variant, except that the last flag passed to the tree removal is
        // true.
        case 26:
        case 27:
            di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                    .getBQuestionnaire(), parentResult, qningState
                    .getCurrentSurveyElementId(), true);
            parentResult.setStatus(4);
            qningState.setStatus(3);
            qningState.setNextSurveyElementId(-1);
            break;
        default:
            break;
        }

    }

    /**
     * Picks where to enter a dynamic chapter iteration. An iteration in state 3 is cleared from
     * the sequence tree and entered at its first showable element. A semi-complete iteration
     * resumes at the element stored for it, and any other iteration starts at its first showable
     * element. The map holds Integer iteration ids as keys and Integer element ids as values. For
     * example, with the map {7: 42}, iteration 7 not in state 3 continues at element 42.
     */
    private void getNextSurveyElementForDynamicChapterIteration(
            IQuestioningState qningState, IBResult parentResult,
            IBQuestionnaire questionnaire, int iterationId,
            DynamicChapterIteration dynamicChapterIteration) {
        // get semicomplete chapters
        Hashtable chapterIds = parentResult.getSemicompleteChapterIds();

        int nextElementId;
        // iteration in state 3: start it again
        if (dynamicChapterIteration.getIterationState() == 3) {
            // clear all elementIds for this chapter in questioning-tree
            di.sequenceBL().removeElementIdFromResultSequenceTree(qningState.getBQuestionnaire(),
                    parentResult, iterationId, false);
            // we need to retrieve first possible showable child
            // in questionnaire-dom that is not in
            // questioningtree to get the next child in tree
            nextElementId = di.sequenceBL()
                    .getFirstShowableElementInDynamicChapter(
                            qningState.getCurrentSurveyElementId(),
                            questionnaire, parentResult, qningState.getPathCache());
        } else {
            // check if iteration is semicomplete
            if (chapterIds.containsKey(Integer.valueOf(iterationId))) {
                // retrieve next child in tree of current chapter
                nextElementId = ((Integer) chapterIds.get(Integer
                        .valueOf(iterationId))).intValue();
            } else {
                // iteration not started
                nextElementId = di.sequenceBL()
                        .getFirstShowableElementInDynamicChapter(
                                qningState.getCurrentSurveyElementId(),
                                questionnaire, parentResult, qningState.getPathCache());
            }
        }
        qningState.setNextSurveyElementId(nextElementId);
    }

    /**
     * Sets the next element-id for a dynamic-chapter-overview if
     * pressing next
     * 
     * @param qningState State
     * @param currentElement Element
     * @throws MQuestI18nMessageException
     */
    private void handleNextAtDynamicChapterOverview(IQuestioningState qningState, ISurveyElement currentElement) throws MQuestI18nMessageException {
        IBResult parentResult = qningState.getBResult();
        ISurveyElement currentChapterOverview = qningState.getCurrentSurveyElement();

        // The minimum-iteration check throws before anything is changed, so a failure leaves the
        // context and the next id untouched, and the overview stays.
        di.dynamicChapterBL().validateMinDynamicIterations(
                currentChapterOverview, parentResult);

        // The following element is computed while the dynamic context still points at this
        // overview; the context is cleared only afterwards.
        int nextElementId = di.sequenceBL()
                .getFollowingShowableElement(
                        currentElement.getSurveyElementId(),
                        qningState.getBQuestionnaire(), parentResult,
                        qningState.getPathCache());
        // before leaving this type of chapter we have to clear additional properties of current survey-element
        di.dynamicChapterBL().clearSurveyElementContext(parentResult);

        qningState.setNextSurveyElementId(nextElementId);
    }

    private void handlePreviousAtDynamicChapterOverview(IQuestioningState qningState, ISurveyElement currentElement) {
        IBResult parentResult = qningState.getBResult();

        int nextElementId = di.sequenceBL()
                .getPreviousShowableElementId(
                        currentElement.getSurveyElementId(),
                        parentResult, qningState.getBQuestionnaire(),
                        qningState.getPathCache());
        // nothing before it: stay, as a question does at the start
        if (nextElementId == -1) {
            qningState.setNextSurveyElementId(currentElement.getSurveyElementId());
            return;
        }

        // Context clearing and tree removal happen only when there is an element to go back to.
        di.dynamicChapterBL().clearSurveyElementContext(parentResult);

        // remove element from current sequence-tree
        di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                .getBQuestionnaire(), parentResult, currentElement
                .getSurveyElementId(), true);

        qningState.setNextSurveyElementId(nextElementId);

    }

    /**
     * Adds a new iteration to the current dynamic chapter. The maximum is checked first and throws
     * before anything is created. A sequence subtree is generated for the chapter, the iteration
     * is created from it, and the questioning tree is written to the DAO at once. The sub-context
     * is then switched to the new iteration before its first showable element is looked up.
     */
    private void handleAddDynamicChapterIterationCommand(
            IQuestioningState qningState)
            throws MQuestI18nMessageException {

        IBResult parentResult = qningState.getBResult();
        ISurveyElement currentChapterOverview = qningState.getCurrentSurveyElement();

        // check if additional dynamic chapter iteration can be added
        di.dynamicChapterBL().validateMaxDynamicIterations(
                currentChapterOverview, parentResult);

        IBTask task = qningState.getTask();
        IBQuestionnaire questionnaire = qningState.getBQuestionnaire();
        int currentDynamicChapterId = qningState
                .getCurrentSurveyElementId();

        // Generation chapter-tree-map
        SortedHashtable tmpChapterMap = di.surveySequenceGeneratorBL()
                .generateQningSequenceSubTree(task, questionnaire,
                        parentResult, currentDynamicChapterId);

        // create dynamic-chapter-iteration and add to result
        DynamicChapterIteration iteration = di.dynamicChapterBL()
                .createIterationForDynamicChapter(currentDynamicChapterId, parentResult,
                        tmpChapterMap, questionnaire.getChapters());

        // The updated questioning tree is persisted here, independently of the result storage that
        // happens later in the step.
        di.resultDao().updateQuestioningTree(parentResult.getPersistId(),
                parentResult.getQuestioningTree());
        if (log.isDebugEnabled()) {
            log.debug("Questioning-Tree Update: "
                    + parentResult.getQuestioningTree());
        }

        di.dynamicChapterBL()
        .updateDynamicSubContext(parentResult, iteration.getIterationId());

        int nextElementId = di.sequenceBL()
                .getFirstShowableElementInDynamicChapter(
                        currentDynamicChapterId,
                        questionnaire, parentResult,
                        qningState.getPathCache());

        qningState.setNextSurveyElementId(nextElementId);
    }

    private void handleSelectChapterOverviewDestinationCmd(
            IQuestioningState qningState,
            IBChapterResponse passedResponse)
            throws MQuestI18nMessageException {

        ISurveyElement currentChapterOverview = qningState.getCurrentSurveyElement();
        IBResult parentResult = qningState.getBResult();

        int selectedElementId;
        int chapterId;
        int selectedChapterChoiceType;
        // The first selected choice decides. When the array is null or nothing is selected, -1 is
        // passed for element id, chapter id and choice type, so the handler acts on the activated
        // command alone.
        IChoice[] choices = passedResponse.getSelectedChoices();
        if (choices != null) {
            for (int i = 0; i < choices.length; i++) {
                if (choices[i].isSelected()) {
                    BChapterChoice selectedChapterChoice = (BChapterChoice) choices[i];
                    selectedElementId = selectedChapterChoice.getChoiceId();
                    chapterId = selectedChapterChoice.getChapterId();
                    selectedChapterChoiceType = selectedChapterChoice
                            .getChapterChoiceType();
                    handleOverviewChapterChoice(qningState, currentChapterOverview, parentResult,
                            selectedElementId, chapterId, selectedChapterChoiceType, qningState.getActivatedCommand());
                    return;
                }
            }
        }
        selectedElementId = -1;
        chapterId = -1;
        selectedChapterChoiceType = -1;

        handleOverviewChapterChoice(qningState, currentChapterOverview, parentResult,
                selectedElementId, chapterId, selectedChapterChoiceType, qningState.getActivatedCommand());
    }

    /**
     * Applies a chapter overview decision by overview type: 101 on one side, 102 and 103 on the
     * other. Within each, a choice type of 1 or command 1 acts as next, and a choice type of 2 or
     * command 2 acts as previous; anything else is a chapter selection. The next id is always set
     * to selectedElementId, which may be -1, and an active quick test may then replace it.
     */
    private void handleOverviewChapterChoice(IQuestioningState qningState, ISurveyElement currentChapterOverview, IBResult parentResult, int selectedElementId, int chapterId, int selectedChapterChoiceType, int activatedCommand) {

        if (currentChapterOverview.getType() == 101) {
            if (selectedChapterChoiceType == 1
                    || activatedCommand == 1) {
                // if we have a "simple" completion-check
                // we need to check if all chapters are complete
                if (!di.chapterBL().isStrictValidationInHierarchy(currentChapterOverview)) {
                    // Only overviews without strict hierarchy validation run this completeness
                    // check. An incomplete chapter sets the overview-left flag, which makes
                    // retrieveNextSurveyElement skip the lookup and ask surveyEndBL for a chapter
                    // validation.
                    boolean isValid = di
                            .chapterStateBL()
                            .isChapterAndItsSubChapterComplete(
                                    currentChapterOverview.getSurveyElementId(), parentResult,
                                    qningState.getBQuestionnaire(), true,
                                    qningState.getPathCache(), true);

                    if (!isValid) {
                        qningState.setValidateOverviewChapterLeft(true);
                    }
                }

            } else if (selectedChapterChoiceType == 2 || activatedCommand == 2) {
                di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                        .getBQuestionnaire(), parentResult, qningState
                        .getCurrentSurveyElementId(), true);
            } else {
                // Selecting a chapter clears the overview-left flag. A semi-complete chapter keeps
                // its tree entries, so it can resume where it stopped; any other selected chapter
                // is removed from the tree and starts over.
                qningState.setValidateOverviewChapterLeft(false);
                // remove the selected chapter from the tree unless it is semi-complete
                if (!parentResult.getSemicompleteChapterIds().containsKey(
                        new Integer(chapterId))) {
                    di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                            .getBQuestionnaire(), parentResult, chapterId,
                            false);
                }
            }
        } else if (currentChapterOverview.getType() == 102
                || currentChapterOverview.getType() == 103
        ) {
            if (selectedChapterChoiceType == 1 || activatedCommand == 1) {
                if (currentChapterOverview.getType() == 102) {
                    // remove every existing chapter-validation
                    di.chapterBL()
                    .removeChapterValidationFromResult(parentResult);
                    qningState
                    .setValidateOverviewChapterLeft(false);
                } else if (currentChapterOverview.getType() == 103) {
                    // conclude qnning by "next" on this chapter-overview
                    // clean every existing validation
                    di.chapterBL().removeChapterValidationFromResult(parentResult);
                    // Next on type 103 finishes the questioning. For example, with command 1 the
                    // status becomes 4 and the next id -1; retrieveNextSurveyElement then returns
                    // null without asking surveyEndBL, and nextSurveyElement takes its finishing
                    // branch.
                    qningState.setStatus(4);
                    selectedElementId = -1;
                }

            } else if (selectedChapterChoiceType == 2 || activatedCommand == 2) {
                di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                        .getBQuestionnaire(), parentResult, qningState
                        .getCurrentSurveyElementId(), true);
                qningState.setNextSurveyElementId(selectedElementId);
            } else {
                qningState.setValidateOverviewChapterLeft(false);
                if (parentResult.getChapterValidation() != null) {
                    // Picking the chapter that follows the validation ends the active validation.
                    // Any other pick records which chapter is being reworked.
                    if (parentResult.getChapterValidation()
                            .getActiveValidation()
                            .getNextIdAfterValidation() == selectedElementId) {
                        parentResult.getChapterValidation()
                        .removeCurrentChapterValidation();
                    } else {
                        int targetId = selectedElementId;
                        IBChapter chapterOfTargetId = qningState.getBQuestionnaire().getChapter(targetId);

                        // A direct child of the validated chapter is recorded as it is. Any other
                        // target is replaced by its filtered parent in the questioning tree.
                        if (chapterOfTargetId != null && chapterOfTargetId.getParent() == parentResult.getChapterValidation().getActiveValidation().getCurrentValidatedChpId()) {
                            // keep the targetId: a direct child of the validated chapter
                        } else {
                            targetId = di.sequenceBL()
                                    .getFilteredParentIdOfElement(targetId,
                                            parentResult.getQuestioningTree(),
                                            qningState.getBQuestionnaire(),
                                            parentResult, qningState.getPathCache());
                        }

                        parentResult.getChapterValidation()
                        .getActiveValidation()
                        .setCurReworkedChapter(targetId);
                    }
                }
            }
        }

        qningState.setNextSurveyElementId(selectedElementId);

        if (di.quickTestBL().isQuickTestActive()) {
            int activeQuestionId = qningState.getCurrentSurveyElementId();
            int nextQuestId = di.quickTestBL().handleChapterNavigation(
                    qningState, activeQuestionId,
                    selectedElementId, selectedChapterChoiceType);
            qningState.setNextSurveyElementId(nextQuestId);
        }
    }

    /**
     * Fast chapter navigation. It finds the choice whose chapter is the parent of the previous
     * position and takes the choice after it; with no match, or a parent of -1, it takes the first
     * choice. Only when that choice has type 3 is the overview added to the response sequence and
     * the choice applied as command 19; true is then returned. For example, with choices for
     * chapters 10, 11 and 12 and the previous question in 11, chapter 12 is chosen. From chapter
     * 12 the index reaches the end, and false shows the overview.
     */
    private boolean handleImplicitSelectNextChapterDestination(IQuestioningState qningState, IBChapter currentChapterOverview, int oldQuestionId) throws MQuestI18nMessageException {

        IBResult parentResult = qningState.getBResult();
        // implicit event-simulator for fast-chapter-navigation:
        // * - if this is chapter-overview and
        // * - old questionID is in same parent-chapter
        // * - go to next registered sub-chapter if its choice type allows it
        int oldQuestionParentId = di.sequenceBL()
                .getFilteredParentIdOfElement(oldQuestionId,
                        parentResult.getQuestioningTree(),
                        qningState.getBQuestionnaire(), parentResult, qningState.getPathCache());

        // look for next chapter-id in the options (chapters) if current parent is in answer-list (chapters)
        IChoice[] choices = currentChapterOverview.getChoices();

        int nextChoiceIndex = 0;
        if (oldQuestionParentId > -1) {
            for (int i = 0; i < choices.length; i++) {
                if (((BChapterChoice) choices[i]).getChapterId() == oldQuestionParentId) {
                    nextChoiceIndex = i + 1;
                    break;
                }
            }
        }

        if (nextChoiceIndex < choices.length) {
            BChapterChoice chapterChoice = (BChapterChoice) choices[nextChoiceIndex];
            int chapterChoiceType = chapterChoice.getChapterChoiceType();
            if (3 == chapterChoiceType) {
                // update survey tree before navigating to the next chapter
                di.sequenceBL().addToResponseSequence(qningState.getCurrentSurveyElement());

                handleOverviewChapterChoice(qningState, currentChapterOverview, parentResult
                ,chapterChoice.getChoiceId(), chapterChoice.getChapterId(), chapterChoiceType, 19);
                return true;
            }
        }

        return false;
    }

    /**
     * Resolves the state's next id into an element. With the overview-left flag set, no lookup
     * happens, and surveyEndBL decides. For commands other than 2 a loop walks forward: chapter
     * overviews are built or skipped by fast navigation, dynamic chapters yield their overview or
     * auto-start a first iteration, and questions must pass their pre-conditions. Command 2
     * resolves the single id without pre-conditions.
     */
    private ISurveyElement retrieveNextSurveyElement(IQuestioningState qningState)
            throws MQuestBusinessException {
        // defines a current chapter id
        // is used to calculate the current parent for
        // chapter validation on navigation
        // based on the current position
        int currentPositionId = qningState.getCurrentSurveyElementId();
        int nextElementId = qningState.getNextSurveyElementId();
        IBQuestionnaire questionnaire = qningState.getBQuestionnaire();
        IBResult parentResult = qningState.getBResult();

        // check for left-chapter validation
        // needed to retrieve an relevant chapter-overview
        boolean validateChapterOverviewLeft = qningState
                .isValidateOverviewChapterLeft();

        IBQuestion newQuestion = null;

        if (!validateChapterOverviewLeft) {

            if (qningState.getActivatedCommand() != 2) {

                // Loop until we found an surveyElement that could be displayed
                // e.g. no chapter-overview and conditions are valid for question
                while ((nextElementId >= 0) && (nextElementId != 0)) {

                    IBChapter chapter = questionnaire.getChapter(nextElementId);

                    // If is a chapter overview
                    if (chapter != null && chapter.isChapteroverview()) {

                        IBChapter chapterOverview = retrieveChapterOverview(qningState, nextElementId, questionnaire, parentResult, chapter);

                        // check on fast navigation
                        if (ElementPropertiesReader.isFastChapterNavigationEnabled(chapter)
                                && (qningState.getActivatedCommand() == 1 || qningState.getActivatedCommand() == 19)
                        ) {
                            // After an implicit selection, the loop continues with the id that the
                            // selection wrote into the state.
                            if (this.handleImplicitSelectNextChapterDestination(qningState, chapterOverview, currentPositionId)) {
                                // chapter target is selected
                                nextElementId = qningState.getNextSurveyElementId();
                                continue;
                            }
                        }

                        return chapterOverview;
                    }

                    // check if dynamic chapter
                    if ((null != chapter) && (chapter.isDynamicChapter())) {
                        ISurveyElement dynamicResultOverview = retrieveDynamicChapterOverview(
                                qningState, chapter);

                        List<DynamicChapterIteration> iterations = di.dynamicChapterBL()
                                .getDynamicChapterIterations(
                                        chapter.getSurveyElementId(), parentResult);
                        // The first iteration is started automatically only when no iteration
                        // exists yet, the property is enabled and the command is not 30. The
                        // overview is added to the sequence tree first, and the loop then
                        // continues at the new iteration's first element.
                        if (iterations != null
                                && iterations.size() == 0
                                && ElementPropertiesReader
                                .isSkipFirstDynChapterViewAndStartFirstIterationEnabled(chapter)
                                && qningState.getActivatedCommand() != 30) {
                            // add additional dynamic-iteration and determine
                            // first possible successor
                            di.sequenceBL().addElementIdToResultSequenceTree(
                                    questionnaire, parentResult,
                                    dynamicResultOverview.getSurveyElementId(), qningState.getPathCache());
                            handleAddDynamicChapterIterationCommand(qningState);
                            nextElementId = qningState.getNextSurveyElementId();
                            continue;
                        }

                        return dynamicResultOverview;
                    }

                    // OK it is a question ..
                    // check the pre-conditions. If the current question
                    // should be skipped we have to return the
                    // new question id, that we have to ask
                    newQuestion = di.questionnaireDao()
                            .getQuestion(nextElementId, questionnaire);

                    if (newQuestion == null) {
                        // should never be happen
                        throw new MQuestBusinessException(
                                i18n("QUESTIONING_QUESTION_ID_ERROR_TITLE"),
                                i18n("QUESTIONING_QUESTION_ID_ERROR_MSG"));
                    }

                    // Pre-condition checking returns the id that should actually be asked. An
                    // equal id means the question passes. For example, asking 15 when its
                    // conditions redirect to 18 makes the loop run again with 18.
                    int condNextElementId = di
                            .conditionBL()
                            .checkPreConditions(newQuestion,
                                    parentResult, questionnaire,
                                    qningState.getPathCache(),
                                    di.aclBL());

                    // An active quick test may replace both the question and the id before the
                    // comparison below.
                    if (di.quickTestBL().isQuickTestActive()
                            && di.quickTestBL().isValidNextCmd(
                                    qningState.getActivatedCommand())) {
                        newQuestion = di.quickTestBL()
                                .handleQuickTestOnNext(qningState, newQuestion,
                                        nextElementId, condNextElementId);
                        nextElementId = di.quickTestBL().getNextQuestionID();
                    }

                    if (nextElementId != condNextElementId) { // Condition not fulfilled
                        nextElementId = condNextElementId;
                        continue;
                    }
                    // Condition was fulfilled
                    if (di.quickTestBL().isQuickTestActive() && di.quickTestBL().isValidNextCmd(qningState.getActivatedCommand())) {
                        // secure current element -> indicates later the predecessor
                        di.quickTestBL()
                        .setPredecessor(qningState.getCurrentSurveyElement(), newQuestion.getQuestionId(), qningState.getBQuestionnaire(), qningState.getBResult());
                    }
                    break;
                }

                // A loop that ended on a negative id drops the last question fetched, so no
                // element is returned from the walk.
                if (nextElementId < 0) {
                    newQuestion = null;
                }

            } else {
                IBChapter chapter = questionnaire
                        .getChapter(nextElementId);
                if (chapter != null && chapter.isChapteroverview()) {
                    return retrieveChapterOverviewOnPrevious(qningState,
                            nextElementId, questionnaire, parentResult,
                            chapter);
                } else // retrieve dynamic-chapter-overview
                if ((null != chapter)
                        && (chapter.isDynamicChapter())) {
                    return retrieveDynamicChapterOverview(qningState,
                            chapter);
                } else {
                    newQuestion = retrieveQuestionOnPrevious(qningState,
                            nextElementId, questionnaire,
                            parentResult);
                }
            }
        }
        if (newQuestion == null) {
            // this will be null if a goto-questionID-reference is not correct
            // With status 4 this returns null without asking surveyEndBL.
            if (qningState.getStatus() != 4) {
                // No question was found. Unless the status is 4, surveyEndBL either finishes the
                // questioning or returns a chapter validation element. When it returns null, null
                // is returned.
                ISurveyElement chapterValidation = di.surveyEndBL()
                        .finishQuestioningOrRetrieveChapterValidation(qningState,
                                parentResult);
                if (chapterValidation != null) {
                    return chapterValidation;
                }
            }

        } else {
            // Only a found question becomes the current id; its id is taken from the question
            // itself, not from the loop variable.
            qningState.setCurrentSurveyElementId(newQuestion.getQuestionId());

            if (di.quickTestBL().isQuickTestActive()) {
                di.quickTestBL().checkAndMarkAsReferencedQuestion(newQuestion, qningState);
            }

        }
        return newQuestion;
    }

    /**
     * Backward step to a question. Its id leaves the sequence tree unless its parent chapter is a
     * smart-client composite, in which case the tree keeps it.
     */
    private IBQuestion retrieveQuestionOnPrevious(IQuestioningState qningState,
            int nextElementId,
            IBQuestionnaire questionnaire, IBResult parentResult) {
        IBQuestion newQuestion;// handle the previous action
        newQuestion = di.questionnaireDao().getQuestion(nextElementId,
                questionnaire);

        if (nextElementId >= 0) {

            // gets the chapter of the current question and verifies whether it is a
            // smart-client composite
            Chapter nextQuestionParentChapter = qningState.getBQuestionnaire().getChapter(newQuestion.getChapterId());
            if (nextQuestionParentChapter == null || !di.chapterBL().isSmartClientComposite(nextQuestionParentChapter)) {
                di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                        .getBQuestionnaire(), parentResult, nextElementId,
                        false);
            }
        }
        return newQuestion;
    }

    /**
     * Builds a chapter overview reached by moving forward. On command 1 or 19, the code looks up
     * the parent of the current position and that parent's own parent. If the latter is this
     * overview, the intermediate chapter is dropped from the semi-complete map. Example: current
     * question 50 in chapter 20 under overview 5, with next id 5, means chapter 20 is no longer
     * semi-complete.
     */
    private IBChapter retrieveChapterOverview(IQuestioningState qningState, int nextElementId, IBQuestionnaire questionnaire, IBResult parentResult, IBChapter chapter) {
        // when leaving a chapter-node in questioning-tree
        // by "next" on the chapter-overview
        // we need to "anticipate" that action
        if (qningState.getActivatedCommand() == 1
                || qningState.getActivatedCommand() == 19) {
            int parentOfRevisitedChapter = di
                    .sequenceBL()
                    .getFilteredParentIdOfElement(
                            qningState.getCurrentSurveyElementId(),
                            parentResult.getQuestioningTree(),
                            questionnaire, parentResult, qningState.getPathCache());

            // retrieve lastly revisited chapter
            int lastParentId = di
                    .sequenceBL()
                    .getFilteredParentIdOfElement(
                            parentOfRevisitedChapter,
                            parentResult.getQuestioningTree(),
                            questionnaire, parentResult, qningState.getPathCache());

            if (lastParentId == nextElementId) {
                parentResult.getSemicompleteChapterIds().remove(
                        new Integer(parentOfRevisitedChapter));
            }
        }
        // When the validation state allows the overview, it is built and both the current and next
        // ids point at the chapter. Otherwise the active chapter validation is shown again.
        if (di
                .chapterBL()
                .showOverviewInRespectToValidation(
                        nextElementId, questionnaire, parentResult)) {

            if (di.quickTestBL().isQuickTestActive()) {
                di.quickTestBL().setPredecessor(
                        qningState.getCurrentSurveyElement(),
                        chapter.getChapterId(),
                        qningState.getBQuestionnaire(),
                        qningState.getBResult());
            }
            IBChapter bChapter = di.chapterBL()
                    .buildChapterQuestion(chapter, qningState.getPathCache());
            qningState.setCurrentSurveyElementId(chapter.getChapterId());
            qningState.setNextSurveyElementId(chapter.getChapterId());

            return bChapter;
        } else {

            return getValidationOverviewAgain(qningState,
                    questionnaire, parentResult);
        }
    }

    /**
     * Backward variant. It removes the current element's node from the tree and sets only the
     * current id to the chapter; the next id is left as it is.
     */
    private ISurveyElement retrieveChapterOverviewOnPrevious(IQuestioningState qningState,
            int nextElementId, IBQuestionnaire questionnaire, IBResult parentResult, IBChapter chapter) {
        if (di
                .chapterBL()
                .showOverviewInRespectToValidation(
                        nextElementId, questionnaire, parentResult)) {
            // remove node of the current element
            di.sequenceBL().removeElementIdFromResultSequenceTree(qningState
                    .getBQuestionnaire(), parentResult, qningState
                    .getCurrentSurveyElementId(), false);
            qningState.setCurrentSurveyElementId(chapter.getChapterId());

            return di.chapterBL().buildChapterQuestion(chapter, qningState.getPathCache());
        } else {
            return getValidationOverviewAgain(qningState,
                    questionnaire, parentResult);
        }
    }

    /**
     * The dynamic context is set to this chapter, the iteration states are refreshed and the
     * sub-context is cleared before the overview is built. Both the current and next ids are then
     * set to the overview id.
     */
    private ISurveyElement retrieveDynamicChapterOverview(IQuestioningState qningState, IBChapter chapter) {
        IBResult parentResult = qningState.getBResult();

        // set context to current dynamic chapter
        di.dynamicChapterBL().updateDynamicContext(
                parentResult, chapter.getChapterId());

        di.dynamicChapterBL()
        .updateDynamicChapterIterationState(qningState,
                chapter.getChapterId());

        di.dynamicChapterBL().clearSurveyElementSubContext(parentResult);

        ISurveyElement dynamicResultOverview = di.dynamicChapterBL()
                .buildDynamicChapterOverview(chapter);
        qningState.setCurrentSurveyElementId(dynamicResultOverview.getSurveyElementId());
        qningState.setNextSurveyElementId(dynamicResultOverview
                .getSurveyElementId());
        return dynamicResultOverview;
    }

    /**
     * Expects an active chapter validation on the result. The current id goes back to the
     * validated chapter, the reworked chapter is reset to -1, and the chapter's incomplete
     * sub-chapters are collected. A validation element is then built that leads on to the id after
     * the validation.
     */
    private IBChapter getValidationOverviewAgain(IQuestioningState qningState, IBQuestionnaire questionnaire, IBResult parentResult) {
        // set the active element back to the validated chapter
        BChapterValidation chapterValidation = parentResult
                .getChapterValidation();

        qningState.setCurrentSurveyElementId(chapterValidation
                .getActiveValidation().getCurrentValidatedChpId());
        // revalidate again from the first chapter-overview
        chapterValidation.getActiveValidation()
        .setCurReworkedChapter(
                -1);
        IBChapter[][] incompleteChapters = di
                .chapterBL()
                .getIncompleteChaptersOfChapter(
                        parentResult,
                        questionnaire,
                        chapterValidation.getActiveValidation()
                        .getCurrentValidatedChpId());
        return di
                .chapterBL()
                .buildChapterValidationQuestion(
                        chapterValidation.getActiveValidation()
                        .getNextIdAfterValidation(),
                        chapterValidation.getActiveValidation()
                        .getCurrentValidatedChpId(),
                        incompleteChapters, parentResult,
                        questionnaire);
    }


    @Override
    public ISurveyElement refreshSurveyElement(String language,
            ISurveyElementResponse response, long stateId)
            throws MQuestBusinessException {

        // The application language is adapted on every call, even when the questionnaire language
        // does not change.
        SurveyLanguage.adaptAppLanguage(di.propertyDao(),
                language);

        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);

        IBQuestionnaire questionnaire = qningState.getBQuestionnaire();
        ISurveyElement currentQuestion = qningState.getCurrentSurveyElement();

        // if we have to switch the language
        // get the new questionnaire with the changed language
        String[] languages = questionnaire.getLanguages();

        // The questionnaire switches language only when a language is given, differs from the
        // state's language, and is one of the questionnaire's languages. The current response is
        // saved under the old language before the switch. The state, its result and the gvLang
        // global variable then take the new value.
        if (language != null
                && !qningState.getLanguage().equals(language)
                && DataStructUtil.arrayContains(languages, language)) {
            // we need to store current response with the old language
            // set, in case anything has been changed
            di.responseBL().saveResponse(currentQuestion, response);
            // update the questionnaire in the current state
            questionnaire = di.questionnaireDao().getQuestionnaire(
                    qningState.getQuestionnaireId(), language);
            qningState.setLanguage(language);
            qningState.getBResult().setLanguage(language);
            qningState.setBQuestionnaire(questionnaire);

            di.propertyDao().setGlobalVarValue(
                    "gvLang", language);
            // update the state in the database
            di.dao().surveyStateDao().storeQningState(qningState);

        }

        int id = currentQuestion.getSurveyElementId();
        // The current element is rebuilt from the questionnaire that may have just been switched.
        // Chapters that are neither overview nor dynamic, and any other category, keep the
        // existing element.
        switch (QuestionType.getCategory(currentQuestion)) {
        case QUESTION:
            currentQuestion = di.questionnaireDao().getQuestion(id,
                    questionnaire);
            break;
        // A composite is rebuilt with command 1 from the state's questionnaire, which after a
        // switch is the one in the new language.
        case COMPOSITE:
            IBQuestion baseQuestion = di.questionnaireDao().getQuestion(
                    id, questionnaire);

            // Build the composite question (getting the sub questions)
            currentQuestion = di.compositeBL().buildCompositeQuestion(
                    1,
                    qningState.getBQuestionnaire(),
                    baseQuestion, qningState.getBResult(), qningState.getPathCache());

            break;
        case CHAPTER:
            Chapter chapter = qningState.getBQuestionnaire().getChapter(id);
            if (chapter != null) {
                if (chapter.isChapteroverview()) {
                    currentQuestion = di.chapterBL().buildChapterQuestion(
                            chapter, qningState.getPathCache());

                } else if (chapter.isDynamicChapter()) {
                    currentQuestion = di
                            .dynamicChapterBL()
                            .buildDynamicChapterOverview(chapter);
                }
            }
            break;
        default:
            break;
        }

        // The element is prepared with -1 and the state is stored even when the language did not
        // change.
        qningState.setCurrentSurveyElement(currentQuestion);
        // Hint: This will trigger multilangueage since the variable
        // are prepared before
        di.prepareElementBL().prepareSurveyElementToShow(currentQuestion,
                -1);

        // Store the new language settings
        di.dao().surveyStateDao().storeQningState(qningState);

        return currentQuestion;
    }

    @Override
    public ISurveyElement getCurrentSurveyElement(long stateId)
            throws MQuestBusinessException {
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        return qningState.getCurrentSurveyElement();
    }

    @Override
    public IQuestionnaire getQuestionnaire(long stateId)
            throws MQuestBusinessException {
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        return qningState.getBQuestionnaire();
    }

    /**
     * Jumps to a target id. A target that fails quick-test validation throws. A target of -1
     * finishes the result. A chapter overview that is not a question is shown directly with
     * command 18, and the quick test is marked as having reached it. Otherwise the target
     * question's references are collected and a command-20 step runs. A target that is neither
     * finishes the result.
     */
    @Override
    public ISurveyElement doGoto(long stateId, int gotoId,
            ISurveyElementResponse response) throws MQuestBusinessException {

        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);

        IBQuestionnaire qnaire = qningState.getBQuestionnaire();
        IBResult result = qningState.getBResult();

        int validatedGotoId = di.quickTestBL().validateGotoTarget(
                gotoId, qnaire, result);
        // Any difference between the requested and the validated id is an error, including a
        // valid-looking id that validation replaced.
        if (gotoId != validatedGotoId) {
            throw new MQuestBusinessException(i18n("QUICK_TEST_TITLE"),
                    i18n("QUICK_TEST_QUESTION_NOT_IN_QNING"));
        }

        if (validatedGotoId == -1) {
            // the GOTO target does not exist: finish the questioning
            finishQningResult(qningState);
            return null;
        } else {
            if (!di.sequenceBL().idBelongsToAQuestion(validatedGotoId, result, qnaire)) {
                IBChapter chapter = qnaire.getChapter(validatedGotoId);
                if (chapter != null && chapter.isChapteroverview()) {

                    qningState.setCurrentSurveyElementId(chapter.getChapterId());
                    // Command 18 is recorded as activated for the overview, and the overview is
                    // built without a path cache.
                    qningState.setActivatedCommand(18);
                    qningState.setNextSurveyElementId(chapter.getChapterId());
                    IBChapter chapterOverview = di.chapterBL().buildChapterQuestion(chapter, null);
                    qningState.setCurrentSurveyElement(chapterOverview);

                    di.prepareElementBL().prepareSurveyElementToShow(chapterOverview, -1);

                    di.quickTestBL().initQuickTest(chapterOverview.getSurveyElementId(), null);
                    di.quickTestBL().setGotoTargetReached(true);
                    di.quickTestBL().setFirstQnOfQuickTest(chapterOverview.getSurveyElementId());

                    return chapterOverview;
                }
            }
        }

        IBQuestion newQuestion = di.questionnaireDao().getQuestion(
                validatedGotoId, qningState.getBQuestionnaire());

        if (newQuestion != null) {
            // collect every possible reference question
            // now for Revisiting
            Vector refQuestionIds = di.quickTestBL().collectReferences(newQuestion, qnaire, result);
            di.quickTestBL().initQuickTest(newQuestion.getQuestionId(), refQuestionIds);
            // The jump goes through the public getNextSurveyElement, so it runs in its own
            // transaction. Command 20 then takes the next id from the quick test's pre-goto list.
            return getNextSurveyElement(20, response, stateId);
        } else {
            finishQningResult(qningState);
            return null;
        }
    }

    @Override
    public int getStartQuestionId(long stateId) throws MQuestBusinessException {
        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);
        return di.sequenceBL().getFollowingShowableElement(0, qningState.getBQuestionnaire(),
                qningState.getBResult(),
                qningState.getPathCache());
    }


    @Override
    public void adoptResult(long stateId, int questionnaireId, int resultId)
            throws MQuestBusinessException {

        IQuestioningState state = di.qningStateBL().getQningState(stateId);

        di.adoptDataSetsBL().adopt(state, questionnaireId, resultId);

    }

    /**
     * Same call as finishSurvey, but business exceptions are swallowed, so callers never see a
     * failure.
     */
    @Override
    public void interruptQuestioningState(long stateId) {
        try {
            di.surveyEndBL().finishQuestioningRelatedPropertiesAndTasks(stateId);
        } catch (MQuestBusinessException ignore) {
            // we won't report exceptions to the callers
        }
    }

    /**
     * A wrong questionnaire password ends the result through finishQningResult, so the companion
     * end hook runs as well.
     */
    @Override
    public void incorrectQnnairePw(long stateId)
            throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        finishQningResult(state);
    }

    /**
     * Returns the confirmation or warning message the UI should show before running a command, or
     * null when none is needed. The command itself is not run here, but command 2 does change the
     * sequence tree.
     */
    @Override
    public IMessage confirmCommand(long stateId, int command, ISurveyElementResponse response)
            throws MQuestBusinessException {

        IQuestioningState qningState = di.qningStateBL().getQningState(stateId);

        boolean keepCanceledResult = true;
        BMessage message = null;
        switch (command) {
        // Checks run in a fixed order, and the first non-null message wins: strict validation,
        // validation password, simple completion check, confirmation for incomplete chapters left,
        // then dynamic chapter confirmation.
        case 1:
            // Strict validation checks across all chapters
            message = di.chapterBL().getStrictValidation(qningState);
            if (message == null) {
                message = di.chapterBL().getChapterValidationPasswordMessage(response, qningState);
            }

            // Checks for incomplete chapters in the simple completion check
            if (message == null) {
                message = di.chapterBL()
                        .getSimpleCompletionCheckValidation(qningState);
            }

            if (message == null) {
                message = di.chapterBL()
                        .getChapterValidationConfirmationIfIncompleteChaptersAreLeftMessage(qningState);

            }

            // Checks for sub-chapter-validation
            if (message == null) {
                message = di.dynamicChapterBL().getDynamicChapterActionConfirmation(
                        1, response, qningState);
            }
            break;
        case 14:
        case 3:
            IBQuestionnaire qnnaire = qningState.getBQuestionnaire();

            // In training mode a cancelled result is never kept, whatever the questionnaire
            // setting says. The initial true value of the flag is used only in this case.
            keepCanceledResult = qningState
                    .isTrainingMode() ? false
                            : qnnaire.isKeepCanceledResult();
            message = MessageBuilder.getCancelQuestioningMessage(qnnaire, keepCanceledResult,
                    SurveyModel.isTrafficQuestionnaire(qnnaire), command, di.propertyDao());
            break;
        case 4:
            message = getWarning(
                    "MESSAGE_TYPE_TITLE_WARNING",
                    "QUESTIONING_CONFIRM_PAUSE_QNING");
            break;
        case 19:

            // validate password-missing and completion of chapter
            message = di.chapterBL().getChapterValidationPwMessage(response, qningState);

            if (message == null) {
                message = di.chapterBL()
                        .getRestartCompletedChapterOrSimpleCompletionCheckValidation(response, qningState);
            }
            break;
        // Backward confirmation on a question. It adds the current question to the response
        // sequence and removes it from the result tree. A warning is returned when the nearest
        // non-hidden previous element is a chapter overview that is a parent of the current
        // question, unless chapter navigation warnings are disabled. Otherwise the dynamic chapter
        // check decides.
        case 2:
            // unload current question

            if (QuestionType.isSurveyElementOfTypeQuestion(qningState.getCurrentSurveyElement())) {
                IBResult result = qningState.getBResult();

                // add to response-sequence in order to further remove it from
                // result-sequence-tree
                di.sequenceBL().addToResponseSequence(qningState.getCurrentSurveyElement());

                int prevShowableQuestId = di.sequenceBL()
                        .getPreviousShowableElementId(qningState.getCurrentSurveyElementId(),
                                result, qningState.getBQuestionnaire(), qningState.getPathCache());
                // Hidden questions are skipped going backwards. The loop stops at -1, because
                // isHiddenQuestion reports -1 as not hidden.
                while (isHiddenQuestion(qningState.getBQuestionnaire(), prevShowableQuestId)) {
                    prevShowableQuestId = di.sequenceBL()
                            .getPreviousShowableElementId(prevShowableQuestId,
                                    result, qningState.getBQuestionnaire(), qningState.getPathCache());
                }

                // remove question from result-tree
                di.sequenceBL().removeFromResponseResultTree(qningState.getBQuestionnaire(), result, qningState.getCurrentSurveyElement());

                int prevQuestionInResSequenceTree = prevShowableQuestId;
                if (di.quickTestBL().isQuickTestActive()) {

                    // With an active quick test, the quick test's notion of the previous element
                    // replaces the sequence result.
                    prevQuestionInResSequenceTree = di.quickTestBL().getPreviousShowableElementId(qningState.getCurrentSurveyElementId(), prevShowableQuestId);
                }

                IBChapter chapterOfPrevQuestInResSequenceTree = qningState.getBQuestionnaire().getChapter(prevQuestionInResSequenceTree);
                boolean leavesChapterViaPreviousButton = false;
                if (null != chapterOfPrevQuestInResSequenceTree
                        && chapterOfPrevQuestInResSequenceTree.isChapteroverview()) {
                    leavesChapterViaPreviousButton = true;

                }

                if (leavesChapterViaPreviousButton && !new AppConfig(di).areChapterNavigationWarningsDisabled()) {
                    // check if the specified overview-chapter is parent of current question;
                    // otherwise the previous element lies in another chapter and no warning is needed
                    boolean overviewIsParentOfCurrent = di
                            .sequenceBL().isChapterParentOfElement(
                                    chapterOfPrevQuestInResSequenceTree.getChapterId(),
                                    qningState.getCurrentSurveyElementId(),
                                    qningState.getBQuestionnaire().getChapters(),
                                    result
                                    );

                    if (overviewIsParentOfCurrent) {
                        message = getWarning(
                                "MESSAGE_TYPE_TITLE_WARNING",
                                "OVERVIEW_CHAPTER_DEST_LEAVE_BY_PREVIOUS");
                    }
                }
            }

            if (message == null) {
                message = di.dynamicChapterBL().getDynamicChapterActionConfirmation(
                        2, response, qningState);
            }

            break;
        case 26:
            // A warning is needed only when a finished companion survey dataset exists.
            if (di.companionSurveyBL().hasFinishedCompanionSurveyDataset(qningState)) {
                message = getWarning(
                        "MESSAGE_TYPE_TITLE_WARNING",
                        "COMPANION_SURVEY_CONFIRM_RESTART");
            }
            break;
        case 30:
            message = getWarning(
                    "MESSAGE_TYPE_TITLE_WARNING",
                    "QUESTIONING_CONFIRM_CANCEL_CHAPTER");
            break;
        case 23:
            // check if the dynamic chapter action can be confirmed
            // (showWarning)
            message = di.dynamicChapterBL().getDynamicChapterActionConfirmation(
                    command, response, qningState);
            break;
        default:
            // no confirmation msg needed
        }

        return message;
    }

    /**
     * An id of -1, and an id with no question, both count as not hidden.
     */
    private boolean isHiddenQuestion(IBQuestionnaire questionnaire, int questionId) {
        boolean isHiddenQuestion = false;
        if (questionId != -1) {
            IBQuestion question = di.questionnaireDao().getQuestion(questionId,
                    questionnaire);

            if (question != null
                    && ElementPropertiesReader.isHiddenUiQuestion(question, di)) {
                isHiddenQuestion = true;
            }
        }
        return isHiddenQuestion;
    }

    @Override
    public DefaultMutableACLSource getACLSource(long stateId,
            ISurveyElement surveyElement) throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);

        IBQuestionnaire qnaire = state.getBQuestionnaire();
        IBResult result = state.getBResult();
        IBQuestion currentQuestion = (IBQuestion) surveyElement;

        DefaultMutableACLSource aclSource = di.aclBL().getQuestionAclSource(
                qnaire, result, currentQuestion);
        // Both full-text search flags default to false when the element lacks the property.
        boolean fts = ElementPropertiesReader.getBoolValue(surveyElement,
                "questioning_question_acl_fulltextsearch",
                false);
        aclSource.setUseFullTextSearch(fts);
        boolean extendedFullTextSearch = ElementPropertiesReader.getBoolValue(surveyElement,
                "questioning_question_acl_extended_fulltextsearch",
                false);
        aclSource.setUseExtendedFullTextSearch(extendedFullTextSearch);

        return aclSource;
    }

    private IMessage getMessage(MQuestI18nMessageException me) {
        return MessageBuilder.buildMessageFromException(me);
    }

    private BMessage getWarning(String titleKey, String msgKey) {
        return MessageBuilder.buildWarningMessage(titleKey, msgKey, di.propertyDao());
    }

    @Override
    public void setControllerCallback(SurveyControllerCallback callback) {
        surveyControllerCallback = callback;
    }

    /**
     * Clears cached variable definitions in the expression and ACL components. It runs on the
     * start and resume commands before the state is loaded.
     */
    private void cleanVarDefinitions() {
        di.expressionBL().cleanVarDefinitions();
        di.aclBL().cleanVarDefinitions();
    }

    @Override
    public QuestionVariable getQuestionVariable(String varName) {
        return di.expressionBL().parseQuestVar(varName);
    }

    /**
     * Reads through survey(), so the session comes from the controller callback and stateId is not
     * used. Returns null when no survey can be loaded. The response is taken from the result's
     * current sub-context.
     */
    @Override
    public IBResponse loadResponse(long stateId, int questionId)
            throws MQuestBusinessException {

        Survey s = survey();
        if (s == null) {
            return null;
        }

        int subCtx = s.getResult().getSurveyContext().getSubContextId();
        return di.responseBL().getQuestionResponse(questionId, subCtx, s).response;
    }

    /**
     * Stores the response without validation, unlike validateAndSaveResponse.
     */
    @Override
    public void saveResponse(long stateId, IBResponse response) throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        di.resultDao().storeResponse(state.getBResult(), response, state.getQuestionnaireId());
    }

    @Override
    public String getTaskId(long stateId) throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);

        // Returns null when the state or its result is missing, instead of throwing.
        if (state != null && state.getBResult() != null) {
            return state.getBResult().getCorrespondingTaskId();
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CompanionSurveyContext getCompanionSurvey(long stateId)
            throws MQuestBusinessException {

        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        return di.companionSurveyBL().getCompanionSurvey(state);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CompanionSurveyContext getMasterSurvey(long stateId)
            throws MQuestBusinessException {

        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        return di.companionSurveyBL().getMasterSurvey(state);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void willStartCompanionSurvey(long stateId) throws MQuestBusinessException {
        di.companionSurveyBL().willStartCompanionSurvey(stateId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didStartCompanionSurvey(int resultId, String questionnaireShortName, long stateId) throws MQuestBusinessException {

        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        di.companionSurveyBL().didStartCompanionSurvey(resultId, questionnaireShortName, state);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didEndMasterSurvey(long stateId) throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        // The master's end is recorded by the state's current result persist id.
        di.companionSurveyBL().didEndMasterSurvey(state.getResultPersistId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didEndCompanionSurvey(long stateId) throws MQuestBusinessException {
        IQuestioningState state = di.qningStateBL().getQningState(stateId);
        di.companionSurveyBL().didEndCompanionSurvey(state.getResultPersistId());
    }

    /**
     * Only states with status 4 or 2 change. A master survey dataset turns the status into 7.
     * Otherwise, a questionnaire with a companion survey whose companion dataset is not finished
     * gets status 8, which restartQning later checks. The state is not stored here.
     */
    private void endSurveyHook(IQuestioningState state) {

        // if this survey is initiated through a companion survey request
        // or has an unfinished companion survey, adapt the end status

        if (state.getStatus() == 4
                || state.getStatus() == 2) {

            if (di.companionSurveyBL().hasMasterSurveyDataset()) {

                state.setStatus(7);

            } else if (SurveyModel.hasCompanionSurvey(state
                    .getBQuestionnaire())
                    && !di.companionSurveyBL()
                    .hasFinishedCompanionSurveyDataset(state)) {
                state.setStatus(8);
            }
        }
    }

    /**
     * The companion context is preferred when the questionnaire has a companion survey, then the
     * master context when a master dataset exists. Otherwise null is returned, and
     * continuousSurveyHook then does nothing.
     */
    private CompanionSurveyContext getCompanionSurveyContext(IQuestioningState state) {
        if (SurveyModel.hasCompanionSurvey(state.getBQuestionnaire())) {
            return di.companionSurveyBL().getCompanionSurvey(state);
        } else if (di.companionSurveyBL()
                .hasMasterSurveyDataset()) {
            return di.companionSurveyBL().getMasterSurvey(state);
        }
        return null;
    }

    /**
     * Links the ended result and its successor in a companion pair. Example: with master dataset
     * 100 and companion 200, ending 100 while a companion exists records the master's end and
     * starts a continuous master with the new result id. Ending 200 records the companion's end
     * and starts a continuous companion tied to master 100. Other ids change nothing.
     */
    private void continuousSurveyHook(CompanionSurveyContext csc, int currentResultId, int resultIdAfterStart) {
        if (csc == null) {
            return;
        }

        if (currentResultId == csc.getMasterSurveyDataSetId()) {
            // A companion id of -1 means no companion dataset exists, so the master's end is not
            // recorded here.
            if (csc.getCompanionSurveyDataSetId() != -1) {
                di.companionSurveyBL().didEndMasterSurvey(currentResultId);
                di.companionSurveyBL().didStartContinousMasterSurvey(resultIdAfterStart, csc
                        .getMasterQuestionnaire(), csc.getCompanionSurveyDataSetId());
            }
        } else if (currentResultId == csc.getCompanionSurveyDataSetId()) {
            di.companionSurveyBL().didEndCompanionSurvey(currentResultId);
            di.companionSurveyBL().didStartContinousCompanionSurvey(resultIdAfterStart,
                    csc.getMasterSurveyDataSetId(), csc
                    .getMasterQuestionnaire());
        }
    }
}
