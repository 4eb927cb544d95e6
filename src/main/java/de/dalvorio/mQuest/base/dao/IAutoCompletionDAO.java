package de.dalvorio.mQuest.base.dao;

/**
 * Values entered earlier, offered again for text questions.
 */
public interface IAutoCompletionDAO {

    void cleanUp();
}
