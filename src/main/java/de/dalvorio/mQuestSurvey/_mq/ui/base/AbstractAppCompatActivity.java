package de.dalvorio.mQuestSurvey._mq.ui.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base of the app's screens; owns the wait screen shown while the app works in the background.
 */
public abstract class AbstractAppCompatActivity extends Activity {

    private View waitScreen;

    /**
     * A progress indicator over the screen's content (added again when setContentView replaced it).
     */
    public void showWaitScreen() {
        if (waitScreen == null || waitScreen.getParent() == null) {
            waitScreen = new ProgressBar(this);
            addContentView(waitScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        waitScreen.setVisibility(View.VISIBLE);
    }

    public void hideWaitScreen() {
        if (waitScreen != null) waitScreen.setVisibility(View.GONE);
    }
}
