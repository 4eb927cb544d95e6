/*
 * Parses a JSON string into a Map through the questioning environment adaptor and pushes it, or
 * NullValueFunction.NULL_INSTANCE when parsing yields null.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class FromJsonFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(FromJsonFunction.class);

	public FromJsonFunction() {
		super();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run(final Stack inStack) {
		if ((inStack == null) || inStack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}
				
		final Object input = inStack.pop();
		// A non-String argument is consumed and nothing is pushed in its place.
		if (! (input instanceof String)) {
			log.info("Ignoring non-String input-type!");
			return;
		}
		final String jsonStr = (String) input;
		
		@SuppressWarnings("rawtypes")
		final Map value = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().fromJson(jsonStr, Map.class);
		// NULL_INSTANCE lets callers such as CountMatchingFunction recognise a missing value by
		// identity.
		inStack.push((value != null) ? value : NullValueFunction.NULL_INSTANCE);
	}
	
	@Override
	public int getNumberOfParameters() {
		return 1;
	}
}
