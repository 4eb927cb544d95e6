package de.dalvorio.mQuestSurvey;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import de.dalvorio.mQuestSurvey.ui.activities.MQuestInitializeActivity;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

/**
 * Starts the program under Robolectric as its launcher does.
 */
public class AppTestSupport {

    /**
     * Runs MQuestInitializeActivity (which registers the app's factory and logging) and returns the
     * MQuestStart screen it opens.
     */
    public static MQuestStart start() {
        MQuestInitializeActivity launcher = Robolectric.buildActivity(MQuestInitializeActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MQuestStart.class, next).setup().get();
    }
}
