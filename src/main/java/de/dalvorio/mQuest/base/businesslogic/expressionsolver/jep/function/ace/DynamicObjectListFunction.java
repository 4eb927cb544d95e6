/*
 * Builds a list of objects, one per iteration of a dynamic chapter, from a chapter varname
 * followed by key/expression pairs. For each iteration, in sorted order, every expression is
 * solved in that chapter and iteration context and its result is stored under its key. The pushed
 * Object[] of maps fits the "it.<key>" binding used by CountMatchingFunction and
 * FindMinMaxByFunction. An invalid argument count, missing survey context, or an unknown or
 * non-dynamic chapter clears the whole evaluator stack instead of pushing a result.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;

public class DynamicObjectListFunction extends AbstractContextSensitiveVarargFunction {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(DynamicObjectListFunction.class);

	private final DependencyInjection di;

	public DynamicObjectListFunction(final DependencyInjection aDI) {
		super();
		di = aDI; 
	}

	@SuppressWarnings("unchecked")
	@Override
	public void runFunction(final Stack<Object> inStack) {
		final Stack<Object> arguments = getArguments(inStack);
		if (! isValidStackSize(arguments)) {
			inStack.clear();
			return;
		}

		final Survey survey = di.model().survey();
		if (survey == null) {
			log.error("Survey context n/a!");
			inStack.clear();
			return;
		}

		// The first value popped from the argument stack is the chapter varname; everything below
		// it is read in key, expression order.
		final String chapterVarname = arguments.pop().toString();
		final Map<String, String> keyValues = collectKeyValues(arguments);

		final IBChapter chapter = di.bl().chapterBL().getChapterByVarname(chapterVarname);
		if ((chapter == null) || (! chapter.isDynamicChapter())) {
			inStack.clear();
			return;
		}

		final DynamicChapterResults dcr =
				survey.getResult().getDynamicChapterResults().get(chapter.getChapterId());
		final SortedSet<DynamicChapterIteration> iterations = dcr.getSortedDynamicChapterIterations();
		final List<Object> objs = new ArrayList<Object>();
		for (final DynamicChapterIteration iteration : iterations) {
			final Map<String, Object> objMap = processIteration(survey, chapter, iteration, keyValues);
			objs.add(objMap);
		}

		inStack.push(objs.toArray());
	}

	/**
	 * Pairs are consumed two at a time, which relies on the odd total checked by isValidStackSize.
	 * A pair with a non-String side is dropped, and a repeated key keeps the later value.
	 */
	private Map<String, String> collectKeyValues(final Stack<Object> arguments) {
		final Map<String, String> keyValues = new HashMap<String, String>();
		while (! arguments.isEmpty()) {
			final Object key = arguments.pop();
			final Object value = arguments.pop();
			if ((key instanceof String) && (value instanceof String)) {
				keyValues.put(key.toString(), value.toString());
			}
		}

		return keyValues;
	}

	private Map<String, Object> processIteration(final Survey survey, final IBChapter chapter,
			final DynamicChapterIteration iteration, final Map<String, String> keyValues) {
		final Map<String, Object> objMap = new HashMap<String, Object>();
		for (final Map.Entry<String, String> e : keyValues.entrySet()) {
			final String key = e.getKey();
			final String expressionStr = SingleQuoteCompat.prepare(e.getValue());

			final Object result = new JepBL(di).solveExpression(expressionStr,
					chapter.getChapterId(), iteration.getIterationId(), null, survey, null);
			// Results equal to NullValueFunction.NULL_INSTANCE are left out, so a map can lack
			// some of the requested keys.
			if (result != NullValueFunction.NULL_INSTANCE) {
				objMap.put(key, result);
			}
		}

		return objMap;
	}

	private boolean isValidStackSize(final Stack<Object> stack) {
		if ((stack == null) || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return false;
		}

		final int size = stack.size();
		// Accepts the varname plus at least one complete pair: sizes 3, 5 and 7 pass, while 1, 2
		// or 4 fail.
		final boolean isValid = (size >= 3) && ((size - 1) % 2 == 0);
		if (! isValid) {
			log.error(String.format("Stack has an invalid [%d] number of items", size));
		}
		
		return isValid;
	}
}
