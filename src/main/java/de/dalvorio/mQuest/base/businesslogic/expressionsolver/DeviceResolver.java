/*
 * Answers DEVICE from the factory singleton's env adaptor on each call; the var argument is
 * ignored.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * DEVICE: the device id.
 */
public class DeviceResolver implements IVariableResolver {

    public Object solveVar(String var) {
        return AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId();
    }
}
