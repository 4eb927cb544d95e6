package de.dalvorio.mQuest.media;

/**
 * Names of the files that media responses are stored in.
 */
public class MediaControl {

    public static String getMediaResponseFilename(String qnnaire, String varname, int resultId, int choiceType,
            int iterationId, long fileId) {
        throw new UnsupportedOperationException("[K]");
    }

    public static String getSyncedMediaResponseFilename(String qnnaire, String varname, int resultId, int choiceType,
            int iterationId, long fileId) {
        throw new UnsupportedOperationException("[K]");
    }
}
