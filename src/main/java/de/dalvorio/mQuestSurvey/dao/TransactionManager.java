/*
 * Forwards begin, mark-successful and end to the app's writable SQLite database. Callers pair each
 * startTansaction with one endTransaction. Ending without setTransactionSuccessful rolls the work
 * back.
 */
package de.dalvorio.mQuestSurvey.dao;

import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;

/**
 * Transactions of the app's database; SQLite's transactions nest as the interface asks.
 */
public class TransactionManager implements IMQuestTransactionManager {

    private final AppDatabase db;

    public TransactionManager(AppDatabase db) {
        this.db = db;
    }

    public void startTansaction() {
        db.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        db.getWritableDatabase().endTransaction();
    }
}
