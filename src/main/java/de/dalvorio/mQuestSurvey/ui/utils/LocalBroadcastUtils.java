package de.dalvorio.mQuestSurvey.ui.utils;

import android.content.Context;

import de.dalvorio.mQuestSurvey._mq.ui.base.AbstractAppCompatActivity;

public class LocalBroadcastUtils {

    /**
     * Hides the wait screen when the context is one of the app's screens; other contexts show none.
     */
    public static void stopWaitScreen(Context context) {
        if (context instanceof AbstractAppCompatActivity) ((AbstractAppCompatActivity) context).hideWaitScreen();
    }
}
