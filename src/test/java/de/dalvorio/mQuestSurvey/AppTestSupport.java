package de.dalvorio.mQuestSurvey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.QuestioningBDImpl;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.callback.SurveyControllerCallback;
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

    /**
     * Test classes of the engine's API extend this: after the program has started it is the controller
     * callback of its QuestioningBDImpl, as MQuestStart is in the app.
     */
    public static class Questioning implements SurveyControllerCallback {

        QuestioningBDImpl qbd;
        /** The running questioning's state id and the calls between continuous questionings. */
        long id;
        int between;

        @Before
        public void startApp() {
            AppTestSupport.start();
            qbd = new QuestioningBDImpl();
            qbd.setControllerCallback(this);
        }

        public long surveyId() {
            return id;
        }

        public void doActionBetweenContinuousSurveys() {
            between++;
        }

        ISurveyElement start(String questionnaire) throws MQuestBusinessException {
            return start(questionnaire, null);
        }

        /** Starts a questioning of the questionnaire or task and returns its first element. */
        ISurveyElement start(String questionnaire, String task) throws MQuestBusinessException {
            id = qbd.startQning(questionnaire, null, task, "en");
            return qbd.getNextSurveyElement(16, null, id);
        }

        /** Sends the command with the text as the element's response and returns the next element. */
        ISurveyElement step(int cmd, ISurveyElement element, String text) throws MQuestBusinessException {
            ((IBResponse) element.getResponse()).setResponseText(text);
            return qbd.getNextSurveyElement(cmd, element.getResponse(), id);
        }
    }
}
