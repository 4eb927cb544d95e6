/*
 * Adds the argument's number of days to the current date and pushes that date as a yyyyMMdd number
 * through TodayDateResolver.asNumber.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.expressionsolver.TodayDateResolver;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Calendar;
import java.util.Stack;

/**
 * todayPlusDays(days): today plus the days as a yyyyMMdd number, like TODAY.
 */
public class TodayPlusDays extends PostfixMathCommand {

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over months and years, so a negative count goes back in time, and
        // adding 1 on a month's last day gives the next month's first day.
        cal.add(Calendar.DAY_OF_MONTH, ((Number) inStack.pop()).intValue());
        inStack.push(TodayDateResolver.asNumber(cal));
    }
}
