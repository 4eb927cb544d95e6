/*
 * Finds the smallest or largest integer that a key expression yields over a list of elements,
 * chosen by the Operation given at construction. Each element is bound as "it", or for maps as
 * "it.<key>" variables, and the expression is solved with a fresh JepBL in the current survey
 * context. Only numeric results take part. The result is pushed as an Integer, falling back to
 * Integer.MAX_VALUE for MIN or Integer.MIN_VALUE for MAX when survey context is missing or nothing
 * numeric was found.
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

public class FindMinMaxByFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(FindMinMaxByFunction.class);

	private final DependencyInjection di;
	private final Operation operation;
	
	public FindMinMaxByFunction(final DependencyInjection aDI, final Operation anOp) {
		super();
		di = aDI;
		operation = anOp;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void run(final Stack inStack) {
		// A null or empty stack gets no result pushed.
		if ((inStack == null) || inStack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}
		
		// The key expression is the second argument, so it is popped before the element list.
		final Object key = inStack.pop();
		final Object elements = inStack.pop();
		
		final Survey survey = di.model().survey();
		int extreme = Integer.MAX_VALUE;
		if (survey == null) {
			log.error("Survey context n/a!");
			if (operation == Operation.MIN) {
				inStack.push(extreme);
			} else {
				inStack.push(Integer.MIN_VALUE);
			}
			return;
		}
		
		try {
			if (! ((elements instanceof Object[]) || (elements instanceof List))) throw new IllegalArgumentException("Invalid element list!");
			if (! (key instanceof String)) throw new IllegalArgumentException("Invalid key!");
		
		} catch (final IllegalArgumentException iae) {
			// Invalid arguments push nothing, and both values are already consumed.
			log.error(iae.getMessage());
			return;
		}
		
		// Convert Object-array into list:
		@SuppressWarnings("rawtypes")
		final List input = elements instanceof Object[] ? Arrays.asList((Object[]) elements) : (List) elements;
		
		// Allow for the use of a single-quote in the expression:
		final String expressionStr = SingleQuoteCompat.prepare((String) key);
		
		// extreme holds the running result for both operations. For MAX it starts at
		// Integer.MIN_VALUE, so an empty list, or one without numeric results, yields the start
		// value.
		if (operation != Operation.MIN) extreme = Integer.MIN_VALUE;
		for (final Object element : input) {
			final Map<String, Object> map = buildParameters(element);
			final Object value = new JepBL(di).solveExpression(expressionStr, map, survey, null);
			if ((value != null) && (value != NullValueFunction.NULL_INSTANCE) && (value instanceof Number)) {
				// Values are truncated to int before comparing, e.g. MIN over results 5, 2.9 and
				// "x" yields 2.
				final int i = ((Number) value).intValue();
				if (operation == Operation.MIN) {
					if (i < extreme) extreme = i;
				}
				if (operation == Operation.MAX) {
					if (i > extreme) extreme = i;
				}
			}
		}
		
		inStack.push(extreme);
	}
	
	/**
	 * Same binding as in CountMatchingFunction: map entries become "it.<key>" variables, and
	 * anything else is bound whole as "it".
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
	
	public enum Operation {
		MAX, MIN
	}
}
