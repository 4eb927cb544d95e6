package de.dalvorio.mQuest.media;

/**
 * Names of the files that media responses are stored in:
 * qnnaire_varname_resultId_choiceType_iterationId_fileId, with the prefix "synced_" once synced.
 */
public class MediaControl {

    public static String getMediaResponseFilename(String qnnaire, String varname, int resultId, int choiceType,
            int iterationId, long fileId) {
        return qnnaire + "_" + varname + "_" + resultId + "_" + choiceType + "_" + iterationId + "_" + fileId;
    }

    public static String getSyncedMediaResponseFilename(String qnnaire, String varname, int resultId, int choiceType,
            int iterationId, long fileId) {
        return "synced_" + getMediaResponseFilename(qnnaire, varname, resultId, choiceType, iterationId, fileId);
    }
}
