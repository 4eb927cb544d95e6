/*
 * Collects the typed response values of the survey questions whose element properties match
 * filters given as type/value argument pairs. The arguments are grouped into a filter
 * configuration, and "property" pairs become a matcher. FilterElementsBL walks the result tree
 * with that matcher to find matching questions with their context ids, and ResponseBL supplies
 * each answer value. Results are pushed as an Object[]; an empty array stands for no filters, no
 * survey or no property filter.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.VarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.FilterElementsBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeType;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FilterByFunction extends VarargFunction {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(FilterByFunction.class);

	protected final DependencyInjection di;

	public FilterByFunction(final DependencyInjection aDI) {
		super();
		di = aDI;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void runFunction(final Stack<Object> inStack) {
		// getArguments pops as many values as the parser reported and pushes them onto a new
		// stack, so the first call argument ends up on top. It also resets the count to -1 for the
		// next call.
		final Stack<Object> arguments = getArguments(inStack);

		final Object[] empty = new Object[] {};
		// An odd count pushes nothing, even though the arguments have already been removed from
		// the evaluator stack.
		if ((arguments.size() % 2) != 0) {
			log.error(String.format("Invalid (uneven) amount [%s] of arguments. We accept only an even amount of args.", arguments.size()));
			return;
		}

		final Map<String, Object> filterConfig = getFilterConfigFrom(arguments);
		if (filterConfig.isEmpty()) {
			inStack.push(empty);
			return;
		}
		
		final Survey survey = di.model().survey();
		if (survey == null) {
			inStack.push(empty);
			return;
		}

		final SortedHashtable resultTree = survey.getResult().getResultTree();
		// Only the "properties" entry shapes the matcher; other filter types are collected in the
		// config but are not consulted by runFunction.
		final FilterElementsBL.IElementPropertyMatcher matcher = elementPropertyMatcher(filterConfig.get("properties"));

		// For example, arguments that name only a non-property filter type leave no "properties"
		// entry, so the matcher is null and an empty array is pushed.
		if (matcher == null) {
			log.error("Invalid matcher configuration.");
			inStack.push(empty);
			return;
		}
		
		// Use ElementPropertyMatcher to filter elements and get Context-Ids:
		final List<FilterElementsBL.QuestionAndCtx> filteredQuestions = new FilterElementsBL(di).byProperties(survey, resultTree, matcher);

		final List<Object> values = new ArrayList<Object>();
		for (final FilterElementsBL.QuestionAndCtx qc : filteredQuestions) {
			final ResponseBL.Response.Value val = di.bl().responseBL().getTypedValue(qc.contextId, qc.subContextId, qc.question);
			// Questions without an answer value are skipped, so the array can be shorter than the
			// list of matched questions.
			if (val.object == null) continue;

			values.add(val.object);
		}

		inStack.push(values.toArray(new Object[]{}));
	}

	/**
	 * Reads type/value pairs from the top of the argument stack. A non-String type discards its
	 * value too, while a non-String value skips the pair after its type has been consumed.
	 * Non-property types are stored directly, and a repeated type keeps the later value.
	 */
	private Map<String, Object> getFilterConfigFrom(final Stack<Object> inArguments) {
		final Map<String, Object> filterConfig = new HashMap<String, Object>();
		final Map<String, String> elementProperties = new HashMap<String, String>();
		while (! inArguments.isEmpty()) {
			final Object filterTypeObj = inArguments.pop();
			if (! (filterTypeObj instanceof String)) {
				log.info("Ignoring non-String filter-type!");
				inArguments.pop();
				continue;
			}
			final Object filterValueObj = inArguments.pop();
			if (! (filterValueObj instanceof String)) {
				log.info("Ignoring non-String filter-value!");
				continue;
			}
			
			final String filterType = (String) filterTypeObj;
			final String filterValue = (String) filterValueObj;
			if ("property".equals(filterType)) {
				if (! filterValue.contains("=")) {
					log.info(String.format("Ignoring invalid element-property filter: %s!", filterValue));
					continue;
				}
				
				// Splits at the first '=' only, e.g. "color=red=dark" yields key "color" and value
				// "red=dark".
				final String[] split = filterValue.split("=", 2);
				elementProperties.put(split[0], split[1]);
				
			} else {
				filterConfig.put(filterType, filterValue);
			}
		}

		if (! elementProperties.isEmpty()) {
			filterConfig.put("properties", elementProperties);
		}

		return filterConfig;
	}
	
	// Returns the result sub-tree of the chapter with the given varname, or the whole result tree.
	private SortedHashtable filterByParent(final Survey survey, final Object inParent) {
		final SortedHashtable resultTree = survey.getResult().getResultTree();
		if (inParent == null) return resultTree;
		
		// A null or non-String parent, like an unknown chapter below, falls back to the whole
		// result tree.
		if (! (inParent instanceof String)) return resultTree;
		final String parent = (String) inParent;
		
		SortedHashtable filteredTree = null;
		final IBChapter chapter = di.bl().chapterBL().getChapterByVarname(parent);
		if (chapter != null) {
			filteredTree = di.bl().treeBL().getSubTree(
					chapter.getChapterId(), TreeType.RESULT, resultTree, survey.getQuestionnaire().getChapters());
		}
		
		return (filteredTree != null) ? filteredTree : resultTree;
	}
	

	/**
	 * Returns null when there are no usable property filters, which runFunction treats as an
	 * invalid configuration.
	 */
	private FilterElementsBL.IElementPropertyMatcher elementPropertyMatcher(final Object inElementProperties) {
		if (inElementProperties == null) return null;
		if (! (inElementProperties instanceof Map)) return null;
		
		@SuppressWarnings("unchecked")
		final Map<String, String> elementProperties = (Map<String, String>) inElementProperties;
		if (elementProperties.isEmpty()) return null;
		
		return new FilterElementsBL.IElementPropertyMatcher() {
			@Override
			public boolean matches(final ISurveyElement element) {
				if (element == null) return false;
				
				final ElementPropertiesReader reader = new ElementPropertiesReader(element.getElementProperties());
				for (final String key : elementProperties.keySet()) {
					// Every configured property must equal the element's value. A property the
					// element lacks reads as null and fails the match.
					if (! elementProperties.get(key).equals(reader.getElementProperty(key, null))) {
						return false;
					}
				}
				
				return true;
			}
		};
	}
}
