package de.dalvorio.mQuest.base.dao;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;

public interface IResultDAO {

    IBResults getResults(String questionnaireId);

    void storeResults(IBResults results);

    /**
     * Stores the result; a result with persist id 0 is inserted and gets its persist id.
     */
    void storeResult(IBResult result, String questionnaireId);

    /**
     * The stored result, or null.
     */
    IBResult getResult(int persistId);

    /**
     * The persist ids of the questionnaire's results with the status, in storing order; taskId
     * null means any task.
     */
    int[] getResultIds(String taskId, String questionnaireId, int status);

    void updateQuestioningTree(int resultPersistId, SortedHashtable tree);

    /**
     * Hands the result to the upload (live mode).
     */
    void syncResult(IBResult result, IBQuestionnaire questionnaire);

    void deleteResult(String questionnaireId, int persistId, boolean tryToSendCancelRideIfLiveRide);

    void cleanUp();

    IBResponse createResponseInstance(int resultPersistId);

    IBResponse getResponse(String questionnaireId, int resultPersistId, long iterationId, int questionId);

    IBResponse getResponse(String questionnaireId, IBResult result, long iterationId, int questionId);

    void storeResponse(IBResult result, IBResponse response, String questionnaireId);

    void deleteResponse(String questionnaireId, IBResult result, long iterationId, int questionId);

    /**
     * The responses stored for the result, or null when there are none.
     */
    ResponseIdentifier[] getResponseIdentifierOfResult(int resultPersistId);

    ResponseIdentifier[] getResponseIdentifierOfIteration(int resultPersistId, int iterationId);
}
