package de.dalvorio.mQuestSurvey.ui.utils;

import android.content.Context;

public class LocalBroadcastUtils {

    public static void stopWaitScreen(Context context) {
        throw new UnsupportedOperationException("[K]");
    }
}
