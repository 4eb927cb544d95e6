/*
 * Formats a millisecond epoch timestamp as text with a SimpleDateFormat pattern for a JEP
 * expression, taking the timestamp as the first argument and the pattern as the second. Invalid
 * argument types or an unusable pattern produce an empty string rather than an error.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class PrintDateTimeFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(PrintNowFunction.class);

	@Override
	@SuppressWarnings("unchecked")
	public void run(final Stack inStack) {
		try {
			checkStack(inStack); 
			// The last argument sits on top of the stack, so the pattern is popped before the
			// timestamp.
			final Object pattern = inStack.pop();
			final Object epoch = inStack.pop();
			if (! (pattern instanceof String)) {
				inStack.push("");
				log.info(String.format("Invalid pattern: [%s]", pattern));
				return;
			}
			if (! (epoch instanceof Number)) {
				inStack.push("");
				log.info(String.format("Invalid epoch-millis: [%s]", epoch));
				return;
			}

			final String patternStr = (String) pattern;
			// Fractional values are truncated, e.g. 1500.9 becomes 1500 ms.
			final long epochMillis = ((Number) epoch).longValue();
			try {
				// The English locale keeps month and weekday names independent of the device
				// locale.
				inStack.push(new SimpleDateFormat(patternStr, Locale.ENGLISH).format(new Date(epochMillis)));
			} catch (final Throwable t) {
				log.info(String.format("Cannot format date-time with pattern: [%s]", pattern));
				inStack.push("");
			}

		} catch (final ParseException e) {
			// On this path no result is pushed.
			log.error("Error while parsing (print-date/time) function!", e);
		}
	}
	
	@Override
	public int getNumberOfParameters() {
		return 2;
	}
}
