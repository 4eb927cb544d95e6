/*
 * Keeps survey results and their responses in SQLite tables reached through the shared
 * AppDatabase. storeResult writes a result in two steps: it first inserts a row to get an id, and
 * then writes the status columns and the serialized object. getResult rebuilds the object from
 * that blob. Responses are separate rows keyed by result id, iteration and question; storeResponse
 * replaces on conflict, and identifiers() lists those keys. Deleting a result removes its
 * responses first, and cleanUp removes responses whose result row no longer exists.
 */
package de.dalvorio.mQuestSurvey.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.dao.IResultDAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Results as Java-serialized blobs (with questionnaire, task and status as columns), their
 * responses in the response table keyed by (result, iteration, question), and the per-questionnaire
 * counters of IBResults in the results table. Selected choices of a response are not stored: its
 * text holds the codes.
 */
public class ResultDAO implements IResultDAO {

    private final AppDatabase db;

    public ResultDAO(AppDatabase db) {
        this.db = db;
    }

    /**
     * Every statement in this class gets its database from this one helper.
     */
    private SQLiteDatabase db() {
        return db.getWritableDatabase();
    }

    /**
     * Never null: a questionnaire without stored counters gets zeros.
     */
    public IBResults getResults(String questionnaireId) {
        try (Cursor c = db().rawQuery("SELECT last_finished, canceled FROM results WHERE questionnaire = ?",
                new String[]{questionnaireId})) {
            // The column indexes follow the SELECT order: 0 is last_finished and 1 is canceled.
            return c.moveToFirst() ? new BResults(questionnaireId, c.getInt(0), c.getInt(1)) : new BResults(questionnaireId, 0, 0);
        }
    }

    public void storeResults(IBResults results) {
        // With CONFLICT_REPLACE, a row that clashes on a unique key is replaced rather than
        // raising, so storing again overwrites the counters.
        db().insertWithOnConflict("results", null, AppDatabase.values("questionnaire", results.getQuestionnaireId(),
                "last_finished", results.getLastFinishedQuestioningResultID(), "canceled", results.getCanceledquestionings()),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void storeResult(IBResult result, String questionnaireId) {
        // A persist id of 0 means the result has not been stored yet. The row id from the insert
        // is cast to int and set on the result before serialization, so the stored blob carries
        // its own id.
        if (result.getPersistId() == 0) {
            result.setPersistId((int) db().insertOrThrow("result", null, AppDatabase.values("questionnaire", questionnaireId)));
        }
        // The update always follows the possible insert, so a new result and an existing one go
        // through the same write of columns and blob.
        db().update("result", AppDatabase.values("questionnaire", questionnaireId, "task", result.getCorrespondingTaskId(),
                "status", result.getStatus(), "data", serialize(result)), "id = ?", args(result.getPersistId()));
    }

    public IBResult getResult(int persistId) {
        try (Cursor c = db().rawQuery("SELECT data FROM result WHERE id = ?", args(persistId))) {
            // An unknown id yields null; a blob that cannot be deserialized throws
            // IllegalStateException.
            return c.moveToFirst() ? deserialize(c.getBlob(0)) : null;
        }
    }

    public int[] getResultIds(String taskId, String questionnaireId, int status) {
        String sql = "SELECT id FROM result WHERE questionnaire = ? AND status = ?";
        String[] args = {questionnaireId, String.valueOf(status)};
        if (taskId != null) {
            sql += " AND task = ?";
            // The array is rebuilt so that the argument order matches the order of the
            // placeholders once the task clause is appended.
            args = new String[]{questionnaireId, String.valueOf(status), taskId};
        }
        // Ordering by id returns results in insertion order, for example ids 3, 7, 12.
        try (Cursor c = db().rawQuery(sql + " ORDER BY id", args)) {
            // The array is sized from the row count, and i advances once for each row the cursor
            // moves to.
            int[] ids = new int[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) ids[i] = c.getInt(0);
            return ids;
        }
    }

    public void updateQuestioningTree(int resultPersistId, SortedHashtable tree) {
        // The whole result is read, changed and written back. For an id with no row, getResult
        // returns null and the next line throws a NullPointerException.
        IBResult result = getResult(resultPersistId);
        result.setQuestioningTree(tree);
        // The questionnaire id comes from the stored result itself, so the questionnaire column is
        // written again with the same value.
        storeResult(result, result.getQuestionnaireId());
    }

    /**
     * Does nothing: the app keeps its results on the device (the library calls this only in
     * environment 6, the app runs in 4).
     */
    public void syncResult(IBResult result, IBQuestionnaire questionnaire) {
    }

    /**
     * The app runs no live traffic rides, so there is no cancel to send.
     */
    public void deleteResult(String questionnaireId, int persistId, boolean tryToSendCancelRideIfLiveRide) {
        // Responses are deleted before their result, so no response row outlives its result even
        // for a moment.
        db().delete("response", "result = ?", args(persistId));
        db().delete("result", "id = ?", args(persistId));
    }

    /**
     * Removes responses whose result is gone.
     */
    public void cleanUp() {
        // The subquery keeps every response whose result id still exists in the result table.
        db().delete("response", "result NOT IN (SELECT id FROM result)", null);
    }

    public IBResponse createResponseInstance(int resultPersistId) {
        // The response is only created here; it reaches the table only through storeResponse.
        return new BResponse(resultPersistId);
    }

    public IBResponse getResponse(String questionnaireId, int resultPersistId, long iterationId, int questionId) {
        try (Cursor c = db().rawQuery("SELECT text, acl_key, starttime, endtime FROM response"
                + " WHERE result = ? AND iteration = ? AND question = ?", args(resultPersistId, iterationId, questionId))) {
            if (!c.moveToFirst()) return null;
            BResponse response = new BResponse(resultPersistId);
            response.setQuestionId(questionId);
            response.setDynamicChapterIterationId(iterationId);
            // The column indexes follow the SELECT order: text, acl_key, starttime, endtime.
            response.setResponseText(c.getString(0));
            response.setResponseAclKey(c.getString(1));
            response.setStarttime(c.getLong(2));
            response.setEndtime(c.getLong(3));
            return response;
        }
    }

    public IBResponse getResponse(String questionnaireId, IBResult result, long iterationId, int questionId) {
        // Only the result's persist id is used; the questionnaire id is ignored by the overload as
        // well.
        return getResponse(questionnaireId, result.getPersistId(), iterationId, questionId);
    }

    public void storeResponse(IBResult result, IBResponse response, String questionnaireId) {
        // There is one row per result, iteration and question key, so storing again overwrites the
        // text and times.
        db().insertWithOnConflict("response", null, AppDatabase.values("result", result.getPersistId(),
                "iteration", response.getDynamicChapterIterationId(), "question", response.getQuestionId(),
                "text", response.getResponseText(), "acl_key", response.getResponseAclKey(),
                "starttime", response.getStarttime(), "endtime", response.getEndtime()), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteResponse(String questionnaireId, IBResult result, long iterationId, int questionId) {
        db().delete("response", "result = ? AND iteration = ? AND question = ?",
                args(result.getPersistId(), iterationId, questionId));
    }

    public ResponseIdentifier[] getResponseIdentifierOfResult(int resultPersistId) {
        return identifiers("result = ?", args(resultPersistId));
    }

    public ResponseIdentifier[] getResponseIdentifierOfIteration(int resultPersistId, int iterationId) {
        return identifiers("result = ? AND iteration = ?", args(resultPersistId, iterationId));
    }

    /**
     * Null when there are none.
     */
    private ResponseIdentifier[] identifiers(String where, String[] args) {
        List<ResponseIdentifier> ids = new ArrayList<ResponseIdentifier>();
        // The where text always comes from one of the fixed strings in this class, and the values
        // are bound as arguments.
        try (Cursor c = db().rawQuery("SELECT iteration, question FROM response WHERE " + where, args)) {
            while (c.moveToNext()) ids.add(new ResponseIdentifier(c.getLong(0), c.getInt(1)));
        }
        // With no rows the caller gets null, not an empty array.
        return ids.isEmpty() ? null : ids.toArray(new ResponseIdentifier[0]);
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        // args(5, 2L, 17) gives {"5", "2", "17"}; a null value becomes the string "null".
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return args;
    }

    private static byte[] serialize(IBResult result) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed by try-with-resources before toByteArray runs, so the buffered
        // object bytes are flushed into the array first.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(result);
        } catch (IOException e) {
            throw new IllegalStateException("cannot store result " + result.getPersistId(), e);
        }
        return bytes.toByteArray();
    }

    private static IBResult deserialize(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // The cast fails with ClassCastException, which is not wrapped, if the blob holds some
            // other type.
            return (IBResult) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read result", e);
        }
    }
}
