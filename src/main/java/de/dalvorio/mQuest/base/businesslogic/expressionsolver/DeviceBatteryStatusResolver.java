package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

public class DeviceBatteryStatusResolver implements IVariableResolver {

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
