package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import java.util.Calendar;

/**
 * TIME: the time of day as a HHmm number, e.g. 1430.
 */
public class CurrentTimeResolver implements IVariableResolver {

    public Object solveVar(String var) {
        Calendar cal = Calendar.getInstance();
        return (double) (cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE));
    }
}
