package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

/**
 * CHANNEL: the environment's name; 4 is the Android app, 6 the live (browser) client, any other
 * environment is unknown.
 */
public class EnvironmentResolver implements IVariableResolver {

    public Object solveVar(String var) {
        switch (AbstractQuestioningBaseFactory.getInstance().getEnvironment()) {
            case 4:
                return VarDefinitions.CHANNEL_ANDROID;
            case 6:
                return VarDefinitions.CHANNEL_BROWSER;
            default:
                return VarDefinitions.CHANNEL_UNKNOWN;
        }
    }
}
