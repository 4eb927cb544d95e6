package de.dalvorio.mQuestSurvey.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuestSurvey.env.AppEnvAdaptor;
import de.dalvorio.mQuestSurvey.env.AppLoggingFactory;
import de.dalvorio.mQuestSurvey.env.AppQuestioningFactory;

/**
 * The launcher: sets up the app's environment and opens the start screen.
 */
public class MQuestInitializeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpEnvironment(this);
        startActivity(new Intent(this, MQuestStart.class));
        finish();
    }

    /**
     * Sets up the environment once per application: a later launch in the same process keeps the
     * running states. The start screen calls it too, for a process that it starts (a notification).
     */
    public static void setUpEnvironment(Context context) {
        if (!(AbstractQuestioningBaseFactory.getInstance() instanceof AppQuestioningFactory)
                || AppQuestioningFactory.context() != context.getApplicationContext()) {
            AbstractLoggingAdaptorFactory.setInstance(new AppLoggingFactory());
            AbstractQuestioningBaseFactory.setInstance(new AppQuestioningFactory(context));
            AppEnvAdaptor env = (AppEnvAdaptor) AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
            AppConfig.Cache cache = AppConfig.Cache.instance();
            cache.config.putAll(env.readExternConfiguration());
            cache.log();
            cache.prepareLegacyAccessCode();
        }
    }
}
