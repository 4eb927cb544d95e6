/*
 * Posts a local notification on the app's "mQuest" channel and builds the PendingIntents it can
 * carry. The two flag helpers pick a mutability flag by API level, and that flag is combined with
 * the other PendingIntent flags. A caller builds either a click intent that opens the start
 * activity with a task and questionnaire, or one that relaunches the app from its launcher entry,
 * and passes it to fire.
 */
package de.dalvorio.mQuestSurvey.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.dalvorio.mQuestSurvey.R;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestInitializeActivity;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

public class NotificationUtil {

    /**
     * Extra keys under which getClickIntent stores the task id and questionnaire for the started
     * activity to read.
     */
    public static final String TASK_ID = "taskId";
    public static final String QUESTIONNAIRE = "questionnaire";

    /**
     * Returns FLAG_IMMUTABLE on API 23 and later and 0 below it, so no mutability flag is set
     * there; callers OR the result into their other flags.
     */
    public static int immutablePendingIntentFlag() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    public static int mutablePendingIntentFlag() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_MUTABLE : 0;
    }

    public static void fire(Context context, String title, String message, PendingIntent actionIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 on, and older versions ignore the channel id given to
        // the builder. Creating a channel whose id already exists does not add a second one, so
        // this runs on every call and the current title becomes the channel name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("mQuest", title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            // Timings are off/on pairs in milliseconds: start at once, vibrate 500, pause 500,
            // vibrate 500.
            notificationChannel.setVibrationPattern(new long[]{0, 500, 500, 500});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mQuest").setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.outline_info_white_24).setTicker(title).setContentTitle(title).setContentText(message)
                .setContentInfo(message);
        if (actionIntent != null) {
            builder.setContentIntent(actionIntent);
        }
        // The id is always 2, so each call replaces a notification from an earlier call that is
        // still shown.
        notificationManager.notify(2, builder.build());
    }

    public static PendingIntent getClickIntent(Context context, String taskId, String questionnaire) {
        Intent intent = new Intent(context, MQuestStart.class);
        intent.putExtra("localNotification", true);
        intent.putExtra(NotificationUtil.TASK_ID, taskId);
        intent.putExtra(NotificationUtil.QUESTIONNAIRE, questionnaire);
        // Extras are not part of PendingIntent matching: the update flag puts this call's extras
        // into an existing PendingIntent for this activity.
        return PendingIntent.getActivity(context, 0, intent, immutablePendingIntentFlag() | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Launcher action and category plus NEW_TASK open the app as if from the home screen, even
     * when the context is not an activity.
     */
    public static PendingIntent getShowStartIntent(Context context) {
        Intent intent = new Intent(context, MQuestInitializeActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, immutablePendingIntentFlag());
    }
}
