package de.dalvorio.mQuestSurvey.ui.activities;

import android.app.Activity;

/**
 * The launcher: sets up the app's environment and opens the start screen.
 */
public class MQuestInitializeActivity extends Activity {
}
