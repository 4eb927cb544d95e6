package de.dalvorio.mQuest.adaptor;

/**
 * Access to the media files that media questions (type 8) store.
 */
public interface IQuestioningMediaEnvAdaptor {

    void deleteMediaDataFile(String questionnaireId, String varname, int resultPersistId, int choiceType);
}
