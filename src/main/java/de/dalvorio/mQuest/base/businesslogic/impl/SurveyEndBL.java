/*
 * Ends a questioning run: it turns the run's outcome into status codes, then stores, deletes or
 * syncs the result and clears the properties, caches and database leftovers tied to the run.
 * handleExitSurveyCmd, handlePauseSurveyCommand and finishQuestioningOrRetrieveChapterValidation
 * write the questioning state's status and fire a result event. finishQningResult and
 * finishQuestioningRelatedPropertiesAndTasks later read that status to decide what to keep. All
 * services and DAOs except the factory singletons and RideBL come through the injected
 * DependencyInjection. The state shared between calls is the questioning state, its result and the
 * entries in the properties DAO.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.EventLog;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.TrafficVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.events.ClientEvent;
import de.dalvorio.mQuest.base.businesslogic.model.events.ResultEvent;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.traffic.bl.RideBL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SurveyEndBL {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("SurveyEndBL");

    /**
     * Source of the DAOs and business-logic services used by each method. The constructor stores
     * it as given.
     */
    private final DependencyInjection di;

    public SurveyEndBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Finishes the result: stores it and syncs it to the server in live mode.
     * Deletes the result when the questioning was canceled and canceled results
     * are not kept. Marks the result as canceled when the questioning was
     * canceled but the result should be kept.
     */
    public void finishQningResult(IQuestioningState qningState) throws MQuestBusinessException {

        IBResult bResult = qningState.getBResult();
        IBQuestionnaire bQuestionnaire = qningState.getBQuestionnaire();
        IBTask task = qningState.getTask();
        String questionnaireId = qningState.getQuestionnaireId();

        IMQuestPropertiesDAO propertyDao = di.dao().propertyDao();

        // reset the preset color index of the photo marking
        propertyDao.setInt(MQuestConfigurationKeys.MARKING_PHOTO_COLOR_PRESET_INDEX,
                -1, true);

        // Build result-sequence and set fixed on the result
        if (bResult != null) {

            // The sequence must be set before the finishing block below, because
            // deleteResponseDataOfResponsesNotContainedInResponseSequence reads getResultSequence
            // and keeps only responses listed there.
            int[] resultIdSequence = di.bl().sequenceBL().generateIdSequence(bResult.getResultTree(),
                    bQuestionnaire.getChapters(), bResult);
            bResult.setResultSequence(resultIdSequence);

            // prepare results of dynamic chapters
            di.bl().dynamicChapterBL().prepareDynamicChapterIterationResultSequences(bResult,
                    bQuestionnaire.getChapters(), di.bl().sequenceBL());

            // Get Results
            IBResults results = di.dao().resultDao().getResults(questionnaireId);

            // Everything below branches on this status. The result's own status codes set further
            // down are separate values that are written onto bResult.
            int status = qningState.getStatus();

            // questioning states 2 and 5 are the canceled states, 4 is finished
            boolean keepCanceledResult = bQuestionnaire.isKeepCanceledResult() && (status == 2 || status == 5);
            // Example: status 2 with isKeepCanceledResult true gives keepCanceledResult true and
            // finishResult true. Status 2 with the flag false gives both false. Status 3 gives
            // both false. Status 4 gives finishResult true whatever the flag says.
            boolean finishResult = status == 4 || keepCanceledResult;

            // set State and id
            if (!propertyDao.isTrainingMode() && !qningState.isTrainingMode()) {
                if (finishResult) {

                    // The same ID goes into the results container and into a property.
                    // finishQuestioningRelatedPropertiesAndTasks removes that property again.
                    results.setLastFinishedQuestioningResultID(bResult.getPersistId());
                    propertyDao.setInt(MQuestConfigurationKeys.LAST_FINISHED_RESULT_ID, bResult.getPersistId(), true);

                    di.dao().resultDao().storeResults(results);

                    // set local results count (kept canceled results are not counted)
                    if (!keepCanceledResult) {
                        // finishResult is true while keepCanceledResult is false only when status
                        // is 4. So the local count grows only for finished, non-training
                        // questionings.
                        String taskId = qningState.getTaskId();
                        new LocalCounter(di).incLocalCount( taskId, questionnaireId);
                    }


                    // For a kept canceled result (status 2 or 5), the block below overwrites this
                    // 10 or 1 with 8. So only status 4 keeps it.
                    if (ElementPropertiesReader.isResultReviewEnabled(bQuestionnaire)) {
                        bResult.setStatus(10);
                    } else {
                        bResult.setStatus(1);
                    }


        			// A failure while resetting the global vars is swallowed, so the response and
        			// iteration cleanup below still runs.
        			try {
        				/*
        				 * Reset all global vars at the end of the questioning.
        				 */
    					di.bl().globalVarBL().initializeGlobalVarValues(qningState, false);
        			} catch (MQuestI18nMessageException ex) {
        				// nothing to do here
        			}

                    // This relies on the main and dynamic-iteration sequences that were built
                    // above, just before the results were read.
                    deleteResponseDataOfResponsesNotContainedInResponseSequence(qningState);

                    /*
                     * unused dynamic iterations could be removed.
                     */
                    filterEmptyDynamicIterations(qningState);

                }
            } else {
                // Training mode marks the result with 6 whatever finishResult is. The status
                // checks below may set it again, to the same 6 in training mode.
                bResult.setStatus(6);

            }

            // Every cancellation adds to the container's canceled count outside training mode,
            // kept canceled ones included. The container is stored a second time for this.
            if (status == 2 || status == 5) {

                if (!propertyDao.isTrainingMode() && !qningState.isTrainingMode()) {
                    results.setCanceledquestionings(results.getCanceledquestionings() + 1);
                    di.dao().resultDao().storeResults(results);
                }

                if (!propertyDao.isTrainingMode() && !qningState.isTrainingMode()) {
                    bResult.setStatus(8);
                } else {
                    bResult.setStatus(6);
                }
            } else if (status == 3) {

                // paused questioning
                if (!propertyDao.isTrainingMode() && !qningState.isTrainingMode()) {
                    bResult.setStatus(4);
                } else {
                    bResult.setStatus(6);
                }

            }

            // Example: status 2 with the keep flag false, or status 6, deletes the result and
            // clears it from the state. A status such as 1 falls into this branch but matches
            // neither case, so that result is neither deleted nor stored here. Finished, kept
            // canceled and paused results take the else branch.
            if (!finishResult && status != 3) {
                // canceled without keeping the result, or test data set
                if (!bQuestionnaire.isKeepCanceledResult() && (status == 2 || status == 5) || status == 6) {
                    deleteResult(questionnaireId, bResult.getPersistId());
                    qningState.setBResult(null);
                }

            } else {
                // store the finished result
                bResult.setEndtime(System.currentTimeMillis());
                // The end time is stamped on each store, paused results included. Resetting the
                // current element to -1 detaches the state from any element.
                di.dao().resultDao().storeResult(bResult, questionnaireId);
                qningState.setCurrentSurveyElementId(-1);
            }

            // sync result to the server in live mode
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6 && finishResult)
                di.dao().resultDao().syncResult(bResult, bQuestionnaire);

            // handle rotation data
            if (status == 2 || status == 4 || status == 5) {
                // Rotation markers and cached filter keys are dropped for canceled and finished
                // results. Paused results (status 3) keep them.
                int resultPersistId = bResult.getPersistId();
                di.bl().surveySequenceGeneratorBL().deleteRotationMarker(bQuestionnaire, resultPersistId);
                di.bl().choiceFilterBL().deleteCachedFilterKeysForChapters(bQuestionnaire, resultPersistId);
            }

            if (SurveyModel.isTrafficQuestionnaire(bQuestionnaire)) {

                // delete index of traffic vars
                String key = TrafficVarResolver.getPropertyKeyPostFixWhichIsUniqueForResult(bQuestionnaire
                        .getQuestionnaireId(), bResult.getPersistId());

                // Both keys combine a prefix with a postfix built from the questionnaire ID and
                // the result persist ID. Only this result's stop indexes are removed.
                propertyDao.removeProperty(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_ENTERED_STOP_PREFIX + key, true);
                propertyDao.removeProperty(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_EXIT_STOP_PREFIX + key, true);
            }

            // handle trainings-task
            if (task != null && task.isTraining()) {
                // A training task's result is deleted even if it was stored a few lines above, so
                // nothing from it stays in the result store.
                deleteResult(questionnaireId, bResult.getPersistId());
                EventLog.logResultsEvent(task.getName(), 1,
                        452);

            }
        }

        // make sure all tree caches are cleared after result has been finished
        di.bl().treeBL().clearTreeCache(TreeType.QUESTIONING);

        // This runs even when the state had no result, because it depends only on the
        // questionnaire.
        cleanUpTrainingResults(bQuestionnaire);
    }

    /**
     * Outside environment 6, deletes every result that ResultsInformationBL reports as a training
     * result for this questionnaire. For traffic questionnaires it also deletes the rides of
     * status type 4 for that questionnaire.
     */
    private void cleanUpTrainingResults( IBQuestionnaire bQuestionnaire) {
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 6) {

            String questionnaireId = bQuestionnaire.getQuestionnaireId();

            // delete training results ..
            int[] resultsIdList = new ResultsInformationBL(di.dao().resultDao(), null, questionnaireId)
                    .getTrainingResultIdList();

            // A null or empty list skips the deletions, and the ride cleanup as well.
            if (resultsIdList != null && resultsIdList.length > 0) {
                for (int i = 0; i < resultsIdList.length; i++) {
                    deleteResult(questionnaireId, resultsIdList[i]);
                }

                // ... and rides if there were any
                if (SurveyModel.isTrafficQuestionnaire(bQuestionnaire)) {
                    RideBL.getInstance().deleteAllRidesByQuestionnaireAndStatusType(questionnaireId, 4);
                }

            }
        }
    }

	/**
	 * remove all response-data which is not contained in the responseSequence of the result.
	 */
    private void deleteResponseDataOfResponsesNotContainedInResponseSequence(IQuestioningState qningState) {

    	IBResult result = qningState.getBResult();

		// The identifiers come from the responses stored for this result. Each identifier pairs a
		// context ID with a question ID.
		ResultInformationBL rib = new ResultInformationBL(di.dao().resultDao(), result);
        ResponseIdentifier[] responseIdentifiers = rib.getResponseIdentifierOfResult();

        if (responseIdentifiers != null && responseIdentifiers.length > 0) {

			// remove ids contained in the result sequences
            Set<ResponseIdentifier> dbResponseIds = new HashSet<ResponseIdentifier>(
                    DataStructUtil.getListFromArray(responseIdentifiers));

            int[] resultSequence = result.getResultSequence();
            for (int i = 0; i < resultSequence.length; i++) {
                // Responses of the main sequence use context -1. Example: sequence [12, 15]
                // removes (-1, 12) and (-1, 15). A stored (-1, 20) stays in the set and is deleted
                // below.
                ResponseIdentifier rid = new ResponseIdentifier(-1L, resultSequence[i]);
                dbResponseIds.remove(rid);
			}

            for (DynamicChapterResults dcResult :  result.getDynamicChapterResults().values()) {
                HashMap<Long, DynamicChapterIteration> dynamicChapterIterations = dcResult.getDynamicChapterIterations();
                for (DynamicChapterIteration iteration: dynamicChapterIterations.values()) {
                    resultSequence = iteration.getIterationResultSequence();
                    for (int i = 0; i < resultSequence.length; i++) {
                        // Inside a dynamic chapter, the context is the iteration ID. The same
                        // question ID can therefore be kept in one iteration and deleted in
                        // another.
                        ResponseIdentifier rid = new ResponseIdentifier(iteration.getIterationId(), resultSequence[i]);
                        dbResponseIds.remove(rid);
                    }
                }
            }

            /*
             * delete isolated responses ..
             */
            ResponseBL responseBL = new ResponseBL(di);
            // Whatever is left is not referenced by any sequence, and each of these responses is
            // deleted one by one through ResponseBL.
            for (ResponseIdentifier rid : dbResponseIds) {
                responseBL.deleteResponse(qningState.getBQuestionnaire(), result, rid.getResponseContextId(), rid.getResponseQuestionId());
            }

        }
	}

    /**
     * check dyn chapter results for empty iterations
     */
    private void filterEmptyDynamicIterations(IQuestioningState qningState) {

    	// Removes dynamic iterations of type 101 whose sequence is empty. Chapters left without
    	// iterations are then dropped from the result.
    	IBResult bResult = qningState.getBResult();

    	List<Integer> emptyDynamicChapterResultsChapterIdList = new ArrayList<Integer>();

    	for (DynamicChapterResults dynResults : bResult.getDynamicChapterResults().values()) {

			HashMap<Long, DynamicChapterIteration> dynIterations = dynResults.getDynamicChapterIterations();
			// The loop runs over a copy, so deleteIteration can change the iteration map without
			// disturbing this iteration.
			List<DynamicChapterIteration> iterationsAsList = new ArrayList<DynamicChapterIteration>(dynIterations.values());

    		for (DynamicChapterIteration iteration : iterationsAsList) {

    			// only iterations of type 101 are checked
    			if (iteration.getIterationType() != 101) {
    				continue;
    			}

    			// A null sequence and a zero-length sequence both count as empty.
    			if (iteration.getIterationResultSequence() == null || iteration.getIterationResultSequence().length == 0) {

    				log.info(String.format("dynamic chapter [%s/%s] removing iteration [index: %s] due to empty sequence",
							dynResults.getDynChapterVarname(),
							iteration.getParentChapterId(),
							iteration.getIterationIndex()));

    				di.bl().dynamicChapterBL().deleteIteration(dynResults.getChapterId(),
    						iteration.getIterationId(),
    						qningState.getBQuestionnaire(),
    						bResult);
    			}
			}

    		/*
    		 * check for empty dynamic chapter results - remove whole block if no iterations available
    		 */
    		if (dynResults.getDynamicChapterIterations().size() == 0) {
    			// Chapter IDs are only collected here. They are removed after the loop, so the map
    			// being iterated is not changed while it is being iterated.
    			emptyDynamicChapterResultsChapterIdList.add(dynResults.getChapterId());
    		}
		}

    	for (Integer chapterId : emptyDynamicChapterResultsChapterIdList) {
    		// Removal is by chapter ID. A null return means nothing was removed, and then nothing
    		// is logged.
    		DynamicChapterResults rm = bResult.getDynamicChapterResults().remove(chapterId);
    		if (rm != null) {
    			log.info(String.format("dynamic chapter [%s/%s] removed due to empty iterations",
    					rm.getDynChapterVarname(),
    					rm.getChapterId()));
    		}
    	}
	}

	/**
	 * Every deletion in this class goes through here, and it always passes true as the third
	 * argument to the result DAO.
	 */
	private void deleteResult(String questionnaireId, int persistId) {
        boolean tryToSendCancelRideIfLiveRide = true;
        di.dao().resultDao().deleteResult(questionnaireId, persistId, tryToSendCancelRideIfLiveRide);
    }

    /**
     * Should clean up all properties, update the task status and finish the qning-state.
     *
     * @param qningStateId
     *            identifies the qning state which was finished
     * @throws MQuestBusinessException
     */
    public void finishQuestioningRelatedPropertiesAndTasks(long qningStateId) throws MQuestBusinessException {

        // Run after a questioning ends. It reads the questioning state by ID and finishes that
        // state unless it was paused in environment 12.
        IMQuestPropertiesDAO propertyDao = di.dao().propertyDao();

        // Remove some specific properties
        propertyDao.removeProperty(MQuestConfigurationKeys.LAST_FINISHED_RESULT_ID, true);

        // These three global vars are removed by name on every end of a questioning.
        propertyDao.removeGlobalVar("gvLang");
        propertyDao.removeGlobalVar("gvRotation");
        propertyDao.removeGlobalVar("gvPresetCtx");

        // The task ID from this state drives both the task status update and the resume counter
        // key below.
        IQuestioningState qningState = di.bl().qningStateBL().getQningState(qningStateId);

        // update the task's status
        String taskId = qningState.getTaskId();
        di.bl().taskBL().updateTaskStatus(taskId);

        // Outside environment 6, it clears the interrupted-questionnaire name, the interrupted
        // result ID keyed by questionnaire ID, and the resume counter keyed by task and result
        // persist ID.
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 6) {
            // clear interrupted questionnaire
            propertyDao.removeProperty(MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME, true);
            propertyDao.removeProperty(MQuestConfigurationKeys.INTERRUPTED_RESULT_ID
                    + qningState.getQuestionnaireId(), true);

            String resumeDataSetRotationKey = SurveyModel.resumeDataSetCounterKey(taskId, qningState
                    .getResultPersistId());
            propertyDao.removeProperty(resumeDataSetRotationKey, true);
        }


        // clean up some stuff in DB
        di.dao().questionnaireDao().cleanUp();
        // The questionnaire and result DAOs clean up first. The auto-completion DAO cleans up only
        // when the factory provides one.
        di.dao().resultDao().cleanUp();

        IAutoCompletionDAO autoCompletionDAO = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO();
        if (autoCompletionDAO != null)
            autoCompletionDAO.cleanUp();

        // Example: environment 12 with status 3 skips finishQningState. Environment 12 with status
        // 4, or any other environment with status 3, finishes the state.
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 12
                || qningState.getStatus() != 3)
            // do not delete the questioning state when the questioning was
            // paused (state 3) in environment 12.
            // The state must remain active, to enable the continuing of the
            // questioning
            di.bl().qningStateBL().finishQningState(qningStateId);
    }

    /**
     * The questioning should canceled and the cm informed. When the resultsmode
     * on cancellation is set, response data of the current survey element
     * is removed.
     */
    public void handleExitSurveyCmd(IQuestioningState qningState) {

        // handle keepExitedResult Mode
        IBQuestionnaire bQuestionnaire = qningState.getBQuestionnaire();
        // A kept canceled result has the responses of the element shown at exit removed. Without
        // the keep flag nothing is deleted here, because finishQningResult deletes the whole
        // result later.
        if (bQuestionnaire.isKeepCanceledResult()) {

            IBResult bResult = qningState.getBResult();

            ISurveyElement currentElement = qningState.getCurrentSurveyElement();
            di.bl().responseBL().deleteResponseOfSurveyElement(currentElement, bResult, bQuestionnaire);
        }

        // Command 14 maps to status 2 and command 3 to status 5, the canceled states read by
        // finishQningResult. Any other command leaves the status unchanged, and the state is still
        // stored and a CANCELED event fired.
        qningState.setNextSurveyElementId(-1);

        // set status according to command
        if (qningState.getActivatedCommand() == 14)
            qningState.setStatus(2);
        else if (qningState.getActivatedCommand() == 3)
            qningState.setStatus(5);

        // store qningState
        di.dao().surveyStateDao().storeQningState(qningState);

        // inform CM
        fireResultEvent(qningState, ClientEvent.Operation.UPDATE, ResultEvent.State.CANCELED);
    }

    /**
     * Marks the result and the questioning state as paused and stores both.
     */
    public void handlePauseSurveyCommand(IQuestioningState qningState) {
        IBQuestionnaire bQuestionnaire = qningState.getBQuestionnaire();
        IBResult bResult = qningState.getBResult();

        // The current element is taken out of the response result tree before the result is stored
        // as paused.
        di.bl().sequenceBL().removeFromResponseResultTree(bQuestionnaire, bResult, qningState.getCurrentSurveyElement());

        // The result gets 4 while the state gets 3. This matches what finishQningResult writes for
        // status 3 outside training mode.
        bResult.setStatus(4);

        // store result
        di.dao().resultDao().storeResult(bResult, bQuestionnaire.getQuestionnaireId());

        qningState.setStatus(3);
        qningState.setNextSurveyElementId(-1);

        // store qningState
        di.dao().surveyStateDao().storeQningState(qningState);

        // inform CM
        fireResultEvent(qningState, ClientEvent.Operation.UPDATE, ResultEvent.State.PAUSED);
    }

    /**
     * if survey is completed a added Validation Chapter should be displayed. If
     * not status changed to Finished.
     */
    public ISurveyElement finishQuestioningOrRetrieveChapterValidation(IQuestioningState qningState, IBResult bResult) {

        // Defaults are next -1 and current 0. The state's current and next element IDs are used
        // only when the validation overview chapter was left.
        int nextQuestionId = -1;
        int currentQuestionId = 0;

        if (qningState.isValidateOverviewChapterLeft()) {
            currentQuestionId = qningState.getCurrentSurveyElementId();
            nextQuestionId = qningState.getNextSurveyElementId();
        }

        IBChapter[][] incompleteChapters = di.bl().chapterBL().getIncompleteChaptersOfChapter(bResult,
                qningState.getBQuestionnaire(), currentQuestionId);

        // Example: with any incomplete chapters, the state goes to status 1 and the built
        // validation chapter is returned. With none, the state goes to 4, a FINISHED event fires
        // and null is returned. Callers can tell the two cases apart by the null.
        if (incompleteChapters != null && incompleteChapters.length > 0) {

            // chapter validation state
            qningState.setStatus(1);

            // The validation record is created lazily, on the first incomplete check for this
            // result.
            if (bResult.getChapterValidation() == null)
                bResult.setChapterValidation(new BChapterValidation());

            bResult.getChapterValidation().addChapterValidationEntry(nextQuestionId, currentQuestionId);
            IBChapter validationChapter = di.bl().chapterBL().buildChapterValidationQuestion(nextQuestionId,
                    currentQuestionId, incompleteChapters, bResult, qningState.getBQuestionnaire());
            // The state now points at the validation chapter, so that element is the current one.
            qningState.setCurrentSurveyElementId(validationChapter.getSurveyElementId());

            return validationChapter;

        } else {

            qningState.setStatus(4);

            // report event
            fireResultEvent(qningState, ClientEvent.Operation.UPDATE, ResultEvent.State.FINISHED);
        }

        return null;
    }

    private void fireResultEvent(IQuestioningState qningState, ClientEvent.Operation operation, ResultEvent.State state) {
        // The event carries the device ID, the questionnaire ID and version, the given state and
        // the task info. The state must therefore have a questionnaire.
        ResultEvent event = new ResultEvent(operation,
                AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId(),
                qningState.getQuestionnaireId(), qningState
                .getBQuestionnaire().getVersion(), state, ResultEvent.TaskInfo.fromTask(qningState.getTask()));

        // Firing goes through the event DAO. This is what the "inform CM" steps above rely on.
        di.dao().eventDAO().fireEvent(event);
    }

}
