/*
 * Serves read-only file descriptors for stored media and attachments under four URI shapes
 * registered in onCreate. openFile first rejects any path segment that could leave a directory,
 * then matches the URI and decodes its path segments into a MediaDescriptor holding a
 * questionnaire, a file name and, for attachments, a task id. The descriptor is mapped to a file
 * in the media directory, the media history directory or the attachment store, and opened. The two
 * public static helpers reuse the same decoding to turn a URI into a file path without opening
 * anything. query, insert, update and delete throw; getType only guesses a MIME type from the
 * extension.
 */
package de.dalvorio.mQuestSurvey.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;

import de.dalvorio.mQuest.media.MediaControl;
import de.dalvorio.mQuestSurvey.ui.controller.MediaAttachmentController;
import de.dalvorio.mQuestSurvey.utils.fileexplorer.FilePersistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaRefProvider extends ContentProvider {

    public static final String AUTHORITY = "de.harris.flyersvoice.mediarefprovider";

    /**
     * Match codes returned by the UriMatcher, one per URI shape registered in onCreate.
     */
    static private final int MEDIA_CONTENT_ID = 0;

    static private final int ATTACHMENT_CONTENT_ID = 1;

    static private final int MQ_ATTACHMENT_CONTENT_ID = 2;

    static private final int SYNCED_MEDIA_RESPONSE_CONTENT_ID = 3;

    /**
     * Segment indexes for mq-attachment URIs; index 0 is the "mq-attachment" prefix and index 1 is
     * never read.
     */
    private static final int MQ_ATTACHMENT_REF_URL_TASK_ID = 2;
    private static final int MQ_ATTACHMENT_REF_URL_QNNAIRE_NAME = 3;
    private static final int MQ_ATTACHMENT_REF_URL_FILE_NAME = 4;

    /**
     * Segment indexes for media and history URIs, e.g. media/q1/12/v1/3/99/0 gives questionnaire
     * q1, result 12, variable v1, choice type 3 and file id 99.
     */
    private static final int IMG_REF_URL_QUESTIONNAIRE_NAME_INDEX = 1;
    private static final int IMG_REF_URL_QUESTION_VARNAME_INDEX = 3;
    private static final int IMG_REF_URL_RESULT_ID_INDEX = 2;
    private static final int IMG_REF_URL_CHOICE_TYPE_INDEX = 4;
    private static final int IMG_REF_URL_FILE_ID_INDEX = 5;
    private static final int IMG_REF_URL_PATH_SEGMENTS = 7;

    /**
     * Built in onCreate; openFile relies on it being set there.
     */
    private UriMatcher matcher;

    /**
     * Decoded form of a URI path; taskId is the empty string when the URI shape carries no task.
     */
    private static class MediaDescriptor {
        String taskId;
        String qnnaire;
        String fileName;

        private MediaDescriptor(String qnnaire, String fileName) {
            this("", qnnaire, fileName);
        }

        private MediaDescriptor(String taskId, String qnnaire, String fileName) {
            this.taskId = taskId;
            this.qnnaire = qnnaire;
            this.fileName = fileName;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {

        ParcelFileDescriptor ret;
        // Path segments come back decoded, so this check runs before matching to keep every
        // segment a single file-name component.
        if (!hasOnlyPlainSegments(uri.getPathSegments())) {
            Log.e("MediaRefProvider", "invalid uri: " + uri);
            return null;
        }
        // Each case decodes the segments with its own layout; unmatched URIs are logged and yield
        // null.
        switch (matcher.match(uri)) {

            case MEDIA_CONTENT_ID: {
                MediaDescriptor mediaContent = getMediaContainerFromFileUrl(uri.getPathSegments());
                ret = getMediaParcelFileDesc(mediaContent);
                break;
            }
            case ATTACHMENT_CONTENT_ID: {
                MediaDescriptor mediaContent = getMediaContainer(uri.getPathSegments());
                ret = getAttachmentParcelFileDesc(mediaContent);
                break;
            }
            case SYNCED_MEDIA_RESPONSE_CONTENT_ID: {
                MediaDescriptor mediaContent = getSynchronizedResponseMediaContainer(uri.getPathSegments());
                // Synced media is looked up by file name alone in the history directory, with no
                // questionnaire subfolder.
                File file = new File(FilePersistence.getMediaHistoryDirectory(getContext()), mediaContent.fileName);
                ret = getParcelFile(file);
                break;
            }
            case MQ_ATTACHMENT_CONTENT_ID: {
                MediaDescriptor mediaContent = getTaskAttachmentContainer(uri.getPathSegments());
                ret = getAttachmentParcelFileDesc(mediaContent);
                break;
            }
            default: {
                Log.e("MediaRefProvider", "unknown uri: " + uri);
                ret = null;
                break;
            }
        }
        return ret;
    }


    private static boolean hasOnlyPlainSegments(List<String> segments) {
        // A null segment list passes here; matching then decides.
        if (segments == null) {
            return true;
        }
        for (String segment : segments) {
            // An encoded slash reaches this point as a literal "/", and ".." would step up one
            // directory, so either rejects the whole URI.
            if (segment == null || segment.contains("/") || segment.contains(File.separator) || "..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    private ParcelFileDescriptor getMediaParcelFileDesc(MediaDescriptor media) {
        File file = new File(FilePersistence.getMediaDirectory(getContext()), media.fileName);
        return getParcelFile(file);
    }

    private ParcelFileDescriptor getAttachmentParcelFileDesc(MediaDescriptor media) {
        return getParcelFile(MediaAttachmentController.getAttachmentFile(media.fileName, media.taskId, media.qnnaire));
    }

    /**
     * Opens read-only; a missing file is logged and reported as null rather than thrown.
     */
    private ParcelFileDescriptor getParcelFile(File file) {
        ParcelFileDescriptor ret;
        try {
            ret = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException ex) {
            Log.e("MediaRefProvider", "file not found: " + file);
            ret = null;
        }
        return ret;
    }

    private MediaDescriptor getMediaContainer(List<String> pathSegments) {
        MediaDescriptor mediaContent = null;
        if (pathSegments != null && pathSegments.size() >= 3) {
            mediaContent = new MediaDescriptor(pathSegments.get(1), pathSegments.get(2));
        }
        return mediaContent;
    }

    private static MediaDescriptor getTaskAttachmentContainer(List<String> pathSegments) {
        MediaDescriptor mediaContent = null;
        if (pathSegments != null && pathSegments.size() >= 3) {
            String taskId = pathSegments.get(MQ_ATTACHMENT_REF_URL_TASK_ID);
            String qnnaire = pathSegments.get(MQ_ATTACHMENT_REF_URL_QNNAIRE_NAME);
            String filename = pathSegments.get(MQ_ATTACHMENT_REF_URL_FILE_NAME);
            mediaContent = new MediaDescriptor(taskId, qnnaire, filename);
        }
        return mediaContent;
    }

    /**
     * Reads five segments by the index constants, parses result id and choice type as int and file
     * id as long, and asks MediaControl for the stored file name. Any field that does not parse
     * makes the result null.
     */
    private static MediaDescriptor getMediaContainerFromFileUrl(List<String> pathSegments) {
        MediaDescriptor mediaContent = null;
        if (pathSegments != null && pathSegments.size() <= IMG_REF_URL_PATH_SEGMENTS) {
            String qnnaireName = pathSegments.get(IMG_REF_URL_QUESTIONNAIRE_NAME_INDEX);
            String rawResultId = pathSegments.get(IMG_REF_URL_RESULT_ID_INDEX);
            String questionVarname = pathSegments.get(IMG_REF_URL_QUESTION_VARNAME_INDEX);
            String rawChoiceType = pathSegments.get(IMG_REF_URL_CHOICE_TYPE_INDEX);
            String rawFileId = pathSegments.get(IMG_REF_URL_FILE_ID_INDEX);
            int resultId, choiceType;
            long fileId;
            try {
                resultId = Integer.parseInt(rawResultId);
                choiceType = Integer.parseInt(rawChoiceType);
                fileId = Long.parseLong(rawFileId);
            } catch (NumberFormatException ex) {
                return null;
            }
            String filename = MediaControl.getMediaResponseFilename(qnnaireName, questionVarname, resultId, choiceType, 0, fileId);
            mediaContent = new MediaDescriptor(qnnaireName, filename);
        }
        return mediaContent;
    }

    /**
     * Same segment layout and parsing as the media form, but the file name comes from the
     * synced-media naming in MediaControl.
     */
    private static MediaDescriptor getSynchronizedResponseMediaContainer(List<String> pathSegments) {

        String qnnaireName = pathSegments.get(IMG_REF_URL_QUESTIONNAIRE_NAME_INDEX);
        String rawResultId = pathSegments.get(IMG_REF_URL_RESULT_ID_INDEX);
        String questionVarname = pathSegments.get(IMG_REF_URL_QUESTION_VARNAME_INDEX);
        String rawChoiceType = pathSegments.get(IMG_REF_URL_CHOICE_TYPE_INDEX);
        String rawFileId = pathSegments.get(IMG_REF_URL_FILE_ID_INDEX);

        int resultId, choiceType;
        long fileId;
        try {
            resultId = Integer.parseInt(rawResultId);
            choiceType = Integer.parseInt(rawChoiceType);
            fileId = Long.parseLong(rawFileId);
        } catch (NumberFormatException ex) {
            return null;
        }

        String filename = MediaControl.getSyncedMediaResponseFilename(qnnaireName, questionVarname, resultId, choiceType, 0, fileId);
        return new MediaDescriptor(qnnaireName, filename);
    }

    /**
     * Builds the absolute path of a media response as a string; the file is neither opened nor
     * checked for existence.
     */
    public static String getMediaResponseFileFromUri(Context context, Uri uri) {
        MediaDescriptor mediaContent = getMediaContainerFromFileUrl(uri.getPathSegments());
        return FilePersistence.getMediaDirectory(context) + File.separator + mediaContent.fileName;
    }

    /**
     * Parses the URI string with the mq-attachment layout and returns the attachment file's
     * absolute path.
     */
    public static String getAttachmentFileFromUri(String uri) {
        MediaDescriptor taskAttachmentContainer = getTaskAttachmentContainer(Uri.parse(uri).getPathSegments());
        return MediaAttachmentController.getAttachmentFile(taskAttachmentContainer.fileName
                , taskAttachmentContainer.taskId, taskAttachmentContainer.qnnaire).getAbsolutePath();

    }

    @Override
    public boolean onCreate() {
        // In these patterns "#" matches only a numeric segment and "*" matches any single segment.
        // As a result, media and history URIs need exactly seven segments, and their numeric
        // fields already match before the parsing in the decoders.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "media/*/#/*/#/#/#", MEDIA_CONTENT_ID);
        matcher.addURI(AUTHORITY, "history/*/#/*/#/#/#", SYNCED_MEDIA_RESPONSE_CONTENT_ID);
        matcher.addURI(AUTHORITY, "attachment/*/*", ATTACHMENT_CONTENT_ID);
        matcher.addURI(AUTHORITY, "mq-attachment/*/*/*/*", MQ_ATTACHMENT_CONTENT_ID);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        // The extension is whatever follows the last dot anywhere in the URI string, e.g.
        // ".../photo.jpg" gives "jpg"; an unknown extension yields null from MimeTypeMap.
        String uriStr = uri.toString();
        if (!uriStr.contains("."))
            throw new UnsupportedOperationException("Not supported by this provider");

        // MimeTypeMap expects the extension without the leading dot
        String extension = uriStr.substring(uriStr.lastIndexOf(".") + 1);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
