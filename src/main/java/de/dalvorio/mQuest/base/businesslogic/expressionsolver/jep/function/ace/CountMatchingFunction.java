/*
 * Counts how many elements of a list satisfy a predicate expression. Each element is exposed to
 * the expression as "it", or a map element as "it.<key>" variables, and the expression is solved
 * with a fresh JepBL in the current survey context. Results that count as true are tallied. The
 * count is pushed as a double, and missing survey context pushes 0.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class CountMatchingFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(CountMatchingFunction.class);

	private final DependencyInjection di;
	
	public CountMatchingFunction(final DependencyInjection aDI) {
		super();
		di = aDI;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void run(final Stack inStack) {
		if ((inStack == null) || inStack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}
		
		// The predicate is the second argument and therefore on top of the stack; the element list
		// is the first.
		final Object predicate = inStack.pop();
		final Object elements = inStack.pop();
		
		try {
			if (! ((elements instanceof Object[]) || (elements instanceof List))) throw new IllegalArgumentException("Invalid element list!");
			if (! (predicate instanceof String)) throw new IllegalArgumentException("Invalid predicate!");
		
		} catch (final IllegalArgumentException iae) {
			// Both arguments are already consumed here, and no result is pushed on invalid input.
			log.error(iae.getMessage());
			return;
		}
		
		// Convert Object-array into list:
		@SuppressWarnings("rawtypes")
		final List input = elements instanceof Object[] ? Arrays.asList((Object[]) elements) : (List) elements;
		
		// Allow for the use of a single-quote in the expression:
		final String expressionStr = SingleQuoteCompat.prepare((String) predicate);

		final Survey survey = di.model().survey();
		if (survey == null) {
			log.error("Survey context n/a!");
			inStack.push(0d);
			return;
		}

		double count = 0;
		for (final Object element : input) {
			final Map<String, Object> map = buildParameters(element);
			final Object result = new JepBL(di).solveExpression(expressionStr, map, survey, null);
			// A result counts when it is Boolean true or a number whose int part is at least 1.
			// True, 1 and 2.5 match. 0.9 (int part 0), false and NullValueFunction.NULL_INSTANCE
			// do not.
			if ((result != null) && (result != NullValueFunction.NULL_INSTANCE) &&
					((Boolean.TRUE.equals(result)) || ((result instanceof Number) && (((Number) result).intValue() >= 1)))) {
				count++;
			}
		}

		inStack.push(count);
	}
	
	/**
	 * Flattens a map element into "it."-prefixed variables, e.g. {age=30} becomes it.age=30. Any
	 * other element, including null, is bound whole as "it". Map keys must be Strings or the cast
	 * fails.
	 */
	@SuppressWarnings("rawtypes")
	private Map<String, Object> buildParameters(final Object element) {
		final Map<String, Object> map = new HashMap<String, Object>(); 
		if (element instanceof Map) {
			for (final Object e : ((Map) element).entrySet()) {
				final Map.Entry entry = (Map.Entry) e;
				map.put("it." + (String) entry.getKey(), entry.getValue());
			}
		} else {
			map.put("it", element);
		}

		return map;
	}

	@Override
	public int getNumberOfParameters() {
		return 2;
	}
}
