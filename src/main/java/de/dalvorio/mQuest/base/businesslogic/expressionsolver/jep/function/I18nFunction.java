/*
 * Resolves a single text key into display text for a JEP expression. The key is looked up first in
 * the text properties of the current survey's questionnaire, then through the property DAO, and if
 * neither has it the key itself is returned. Except for a null stack, every path pushes exactly
 * one String, with an empty string in place of a result when the argument is not a String or no
 * survey or questionnaire is available.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Hashtable;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class I18nFunction extends PostfixMathCommand {

	public static final int NUMBER_OF_FUNCTION_PARAMS = 1;

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(AppConfigFunction.class);

	protected final DependencyInjection di;

	public I18nFunction(DependencyInjection aDI) {
		super();
		di = aDI;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void run(final Stack inStack) {
		// A null stack cannot receive a result, so nothing is pushed.
		if (inStack == null) return;
		if (inStack.isEmpty()) {
			inStack.push("");
			return;
		}

		final Object key = inStack.pop();
		if (! (key instanceof String)) {
			log.error("Invalid type of argument: " + key);
			inStack.push("");
			return;
		}
		final String keyText = (String) key;

		final Survey survey = di.model().survey();
		if (survey == null) {
			inStack.push("");
			return;
		}

		final IBQuestionnaire questionnaire = survey.getQuestionnaire();
		if (questionnaire == null) {
			inStack.push("");
			return;
		}

		final Hashtable textproperties = questionnaire.getTextproperties();
		// A missing properties table counts as no match and falls through to the DAO lookup.
		final String textPropertyValue = textproperties != null ? (String) textproperties.get(keyText) : null;
		if (textPropertyValue != null) {
			inStack.push(textPropertyValue);

		} else {
			final String value = di.dao().propertyDao().getI18NText(keyText);
			// Last resort: for example, the key "greeting" found in neither source yields
			// "greeting" itself.
			inStack.push(value != null ? value : keyText);

		}
	}

	@Override
	public int getNumberOfParameters() {
		return NUMBER_OF_FUNCTION_PARAMS;
	}

}
