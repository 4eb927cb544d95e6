package de.dalvorio.mQuestSurvey._mq.ui.base;

import android.app.Activity;

/**
 * Base of the app's screens; owns the wait screen shown while the app works in the background.
 */
public abstract class AbstractAppCompatActivity extends Activity {

    public void showWaitScreen() {
        throw new UnsupportedOperationException("[B]");
    }

    public void hideWaitScreen() {
        throw new UnsupportedOperationException("[B]");
    }
}
