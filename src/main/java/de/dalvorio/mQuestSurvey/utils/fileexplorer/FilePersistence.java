package de.dalvorio.mQuestSurvey.utils.fileexplorer;

import android.content.Context;

import java.io.File;

/**
 * The app's folders for media files and attachments, created on demand under the app's files dir.
 */
public class FilePersistence {

    public static File getMediaDirectory(Context context) {
        return directory(context, "media");
    }

    /**
     * The folder of media files already synchronized.
     */
    public static File getMediaHistoryDirectory(Context context) {
        return directory(context, "media_history");
    }

    public static File getAttachmentDirectory(Context context) {
        return directory(context, "attachments");
    }

    private static File directory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
