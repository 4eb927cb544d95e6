package de.dalvorio.mQuestSurvey.utils.fileexplorer;

import android.content.Context;

import java.io.File;

public class FilePersistence {

    public static File getMediaDirectory(Context context) {
        throw new UnsupportedOperationException("[K]");
    }

    public static File getMediaHistoryDirectory(Context context) {
        throw new UnsupportedOperationException("[K]");
    }
}
