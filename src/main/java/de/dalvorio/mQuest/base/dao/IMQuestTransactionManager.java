package de.dalvorio.mQuest.base.dao;

/**
 * Transactions may nest: only the outermost one commits, and it commits only if every nested one
 * was marked successful.
 */
public interface IMQuestTransactionManager {

    void startTansaction();

    void setTransactionSuccessful();

    void endTransaction();
}
