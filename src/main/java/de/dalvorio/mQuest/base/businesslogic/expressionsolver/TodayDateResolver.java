package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import java.util.Calendar;

/**
 * TODAY: today as a yyyyMMdd number, the form QuestVarResolver gives date answers
 * (e.g. "24.12.2025" is 20251224).
 */
public class TodayDateResolver implements IVariableResolver {

    public Object solveVar(String var) {
        return asNumber(Calendar.getInstance());
    }

    public static Double asNumber(Calendar cal) {
        return (double) (cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
                + cal.get(Calendar.DAY_OF_MONTH));
    }
}
