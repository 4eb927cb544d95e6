package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * BATTERY: the battery level the env adaptor reports.
 */
public class DeviceBatteryStatusResolver implements IVariableResolver {

    public Object solveVar(String var) {
        return (double) AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceBatteryStatus();
    }
}
