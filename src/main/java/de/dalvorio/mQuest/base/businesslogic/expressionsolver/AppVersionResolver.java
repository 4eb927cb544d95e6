/*
 * Answers APP_VERSION by asking the factory singleton's env adaptor on every call, so nothing is
 * cached between evaluations.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * APP_VERSION: the version text of the app.
 */
public class AppVersionResolver implements IVariableResolver {

    public Object solveVar(String var) {
        return AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getAppVersion();
    }
}
