package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * Access to the platform's env adaptor for code outside the questioning library.
 */
public abstract class AbstractEnvAdaptorFactory {

    public static IQuestioningEnvAdaptor getInstance() {
        return AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
    }
}
