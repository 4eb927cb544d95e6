/*
 * Formats the current time with a SimpleDateFormat built from the single argument in the English
 * locale and pushes the text. An invalid pattern yields "" instead of an error.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * printnow(pattern): now, formatted like printDate (SimpleDateFormat, English); "" for a pattern it
 * rejects.
 */
public class PrintNowFunction extends PostfixMathCommand {

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        try {
            // The English locale fixes month and day names, so "MMM" gives English abbreviations
            // whatever the device language is.
            inStack.push(new SimpleDateFormat(ExpressionBL.asText(inStack.pop()), Locale.ENGLISH).format(new Date()));
        } catch (IllegalArgumentException e) {
            // SimpleDateFormat throws IllegalArgumentException for a malformed pattern, such as
            // one containing an unknown pattern letter.
            inStack.push("");
        }
    }
}
