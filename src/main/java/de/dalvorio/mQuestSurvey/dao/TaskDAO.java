/*
 * Reads tasks and updates their status in the task table. It also keeps a one-to-one map from
 * media file to task id in the media_task table, which can be replaced per file and deleted by
 * exact name or by prefix.
 */
package de.dalvorio.mQuestSurvey.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BTask;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

/**
 * Tasks (stored as the JSON of their BTask fields, with the status in its own column) and the
 * mapping of media files to tasks.
 */
public class TaskDAO implements ITaskDAO {

    private final AppDatabase db;

    public TaskDAO(AppDatabase db) {
        this.db = db;
    }

    public IBTask getTask(String taskId) {
        try (Cursor c = db.getWritableDatabase().rawQuery("SELECT json, status FROM task WHERE id = ?",
                new String[]{taskId})) {
            if (!c.moveToFirst()) return null;
            // Gson rebuilds the task from its stored JSON, and the status column then overrides
            // any status in that JSON.
            BTask task = new Gson().fromJson(c.getString(0), BTask.class);
            task.status = c.getInt(1);
            return task;
        }
    }

    public void setTaskStatus(String taskId, int status) {
        // The update does nothing if no task row has this id.
        db.getWritableDatabase().update("task", AppDatabase.values("status", status), "id = ?", new String[]{taskId});
    }

    public void storeMediaTaskMapping(String mediaFile, String taskId) {
        db.getWritableDatabase().insertWithOnConflict("media_task", null,
                AppDatabase.values("media", mediaFile, "task", taskId), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getTaskIdOfMediaFile(String mediaFile) {
        return db.queryString("SELECT task FROM media_task WHERE media = ?", mediaFile);
    }

    public void deleteMappingForMediaFile(String mediaFile) {
        db.getWritableDatabase().delete("media_task", "media = ?", new String[]{mediaFile});
    }

    public void deleteMappingsForMediaFilePrefix(String prefix) {
        // The prefix is compared as a literal string, unlike LIKE, so "_" or "%" in it match only
        // themselves; for example, prefix "t1/" removes "t1/a.jpg" but keeps "t10/a.jpg".
        db.getWritableDatabase().delete("media_task", "substr(media, 1, length(?)) = ?", new String[]{prefix, prefix});
    }
}
