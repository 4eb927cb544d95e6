package de.dalvorio.mQuestSurvey.dao;

import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;

/**
 * Values entered earlier, by questionnaire and varname, in the auto_completion table.
 */
public class AutoCompletionDAO implements IAutoCompletionDAO {

    /** Values older than this are removed by cleanUp. */
    static final long MAX_AGE_MILLIS = 90L * 24 * 60 * 60 * 1000;

    private final AppDatabase db;

    public AutoCompletionDAO(AppDatabase db) {
        this.db = db;
    }

    public void cleanUp() {
        db.getWritableDatabase().delete("auto_completion", "time < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - MAX_AGE_MILLIS)});
    }
}
