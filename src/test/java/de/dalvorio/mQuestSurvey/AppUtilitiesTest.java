/*
 * Tests three app utilities under Robolectric: the app-version gate with its update dialog and
 * wait screen, the notification that opens a task's questionnaire, and the content provider that
 * serves media, media-history and attachment files from the app's files directory. The version and
 * provider tests first start the app through AppTestSupport. The notification test builds
 * MQuestStart straight from the click intent, without the launcher having run. Two static helpers
 * write a file as UTF-8 and read a provider URI back into a string.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.dalvorio.mQuest.base.businesslogic.impl.QuestioningBDImpl;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuestSurvey._mq.control.AppVersionControl;
import de.dalvorio.mQuestSurvey.env.AppQuestioningFactory;
import de.dalvorio.mQuestSurvey.notification.NotificationUtil;
import de.dalvorio.mQuestSurvey.provider.MediaRefProvider;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestInitializeActivity;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app-version gate, the notification and the media content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilitiesTest {

    /**
     * Every provider URI in these tests is this prefix plus a relative path such as
     * media/demo/5/photo/1/3/0.
     */
    static final String BASE = "content://" + MediaRefProvider.AUTHORITY + "/";

    @Test
    public void appVersionGateShowsTheUpdateDialogAndItsOkStopsTheWaitScreen() {
        MQuestStart start = AppTestSupport.start();
        IMQuestPropertiesDAO properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        // Two requirements above the app's version code of 1 are saved in turn before the gate is
        // checked.
        AppVersionControl.INSTANCE.saveAppVersionRequirement("2", properties);
        AppVersionControl.INSTANCE.saveAppVersionRequirement("2.1", properties);
        // the wait screen shows on the page shown now, also after the page changed
        start.showWaitScreen();
        ((ListView) start.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // The wait screen is shown a second time after a list tap has opened another page, and the
        // first progress bar found on the current screen must be the visible one.
        start.showWaitScreen();
        ProgressBar wait = AppTestSupport.views(start, ProgressBar.class).get(0);
        assertEquals(View.VISIBLE, wait.getVisibility());
        // the app's version code is 1
        assertTrue(AppVersionControl.INSTANCE.cancelDueToAppVersionConflict(start));
        // The gate returns true when it cancels and shows its dialog, which the shadow exposes as
        // the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        // A non-cancelable dialog cannot be dismissed with back or an outside tap, so the user has
        // to press a button.
        assertFalse(shadowOf(dialog).isCancelable());
        // Play services do not report success here: no Google Play button
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // Idling the main looper runs anything the click posted, so the hidden wait screen can be
        // checked right after.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, wait.getVisibility());

        // A requirement equal to the version code lets the gate pass, returning false.
        AppVersionControl.INSTANCE.saveAppVersionRequirement("1", properties);
        assertFalse(AppVersionControl.INSTANCE.cancelDueToAppVersionConflict(start));
    }

    @Test
    public void notificationOpensTheTasksQuestionnaire() throws Exception {
        // tapped when the app is not running: the launcher has not run in this application
        Context application = RuntimeEnvironment.getApplication();
        // The click intent carries task T1 and questionnaire demo, and firing the notification
        // must attach that same PendingIntent as its content intent.
        PendingIntent click = NotificationUtil.getClickIntent(application, "T1", "demo");
        NotificationUtil.fire(application, "New task", "Please answer", click);
        Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("mQuest", notification.getChannelId());
        assertSame(click, notification.contentIntent);

        // Building MQuestStart from the saved click intent opens the demo questionnaire at once:
        // the second TextView shows its first question, and the running questioning is bound to
        // task T1.
        MQuestStart opened = Robolectric.buildActivity(MQuestStart.class, shadowOf(click).getSavedIntent()).setup().get();
        assertEquals("Your name?", AppTestSupport.views(opened, TextView.class).get(1).getText().toString());
        assertEquals("T1", new QuestioningBDImpl().getTaskId(opened.surveyId()));
        // The factory's context is the application, even though the launcher never ran in this
        // test.
        assertSame(application, AppQuestioningFactory.context());
        // Opening the screen also asks for the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(opened).getLastRequestedPermission().requestedPermissions[0]);
        // a later notification's click names its own task
        assertEquals("T2", shadowOf(NotificationUtil.getClickIntent(application, "T2", "demo")).getSavedIntent()
                .getStringExtra(NotificationUtil.TASK_ID));

        // The show-start intent targets the launcher activity with the launcher category, so the
        // app starts as it would from the home screen.
        Intent launcher = shadowOf(NotificationUtil.getShowStartIntent(application)).getSavedIntent();
        assertEquals(MQuestInitializeActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Missing parent directories are created first, so files in the media or attachments
     * subfolders can be written into a fresh files directory.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Opens the URI through the resolver and returns the whole stream decoded as UTF-8.
     */
    static String read(ContentResolver resolver, String uri) throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse(BASE + uri))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void mediaRefProviderServesMediaHistoryAndAttachments() throws Exception {
        MQuestStart start = AppTestSupport.start();
        File files = start.getFilesDir();
        // The URI segments and the file name order their parts differently: the file
        // demo_photo_5_1_0_3 is served for the URI media/demo/5/photo/1/3/0.
        write(new File(files, "media/demo_photo_5_1_0_3"), "media");
        // History files carry a synced_ prefix in the media_history folder, but are reached with
        // the same segment layout under history/.
        write(new File(files, "media_history/synced_demo_photo_5_1_0_3"), "history");
        write(new File(files, "attachments/demo/a.txt"), "attachment");
        // Task attachments sit in a subfolder named after the task, and
        // mq-attachment/x/T1/demo/b.txt resolves to attachments/demo/T1/b.txt.
        write(new File(files, "attachments/demo/T1/b.txt"), "task attachment");
        ContentResolver resolver = start.getContentResolver();
        assertEquals("media", read(resolver, "media/demo/5/photo/1/3/0"));
        assertEquals("history", read(resolver, "history/demo/5/photo/1/3/0"));
        assertEquals("attachment", read(resolver, "attachment/demo/a.txt"));
        assertEquals("task attachment", read(resolver, "mq-attachment/x/T1/demo/b.txt"));
        // An unknown first segment and a path that climbs out with .. both give no file descriptor
        // instead of a file.
        assertNull(resolver.openFileDescriptor(Uri.parse(BASE + "other/demo/a.txt"), "r"));
        assertNull(resolver.openFileDescriptor(Uri.parse(BASE + "attachment/../a.txt"), "r"));
        // A .txt attachment reports the type text/plain.
        assertEquals("text/plain", resolver.getType(Uri.parse(BASE + "attachment/demo/a.txt")));

        // The static lookups return the same files as paths: the media file as built on
        // getFilesDir, the attachment file as an absolute path.
        assertEquals(new File(files, "media/demo_photo_5_1_0_3").getPath(),
                MediaRefProvider.getMediaResponseFileFromUri(start, Uri.parse(BASE + "media/demo/5/photo/1/3/0")));
        assertEquals(new File(files, "attachments/demo/T1/b.txt").getAbsolutePath(),
                MediaRefProvider.getAttachmentFileFromUri(BASE + "mq-attachment/x/T1/demo/b.txt"));
    }
}
