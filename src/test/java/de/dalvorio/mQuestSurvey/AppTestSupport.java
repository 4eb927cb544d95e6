package de.dalvorio.mQuestSurvey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import de.dalvorio.mQuestSurvey.ui.activities.MQuestInitializeActivity;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Starts the program and taps the questionnaire listed under the name.
     */
    public static MQuestStart open(String name) {
        MQuestStart start = start();
        ListView list = start.findViewById(android.R.id.list);
        int i = 0;
        while (!name.equals(list.getItemAtPosition(i))) i++;
        list.performItemClick(null, i, 0);
        return start;
    }

    /**
     * The views of the type on the screen, in order.
     */
    public static <T extends View> List<T> views(Activity screen, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(screen.findViewById(android.R.id.content), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
