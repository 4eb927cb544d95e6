/*
 * Finds the question or chapter of the running survey whose varname equals the first argument and
 * reads the property named by the second through ElementPropertiesReader, with the optional third
 * argument as the fallback.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * ep(varname, key[, default]): the element property of the question or chapter with the varname;
 * without one the default, or "".
 */
public class ElementPropertyFunction extends PostfixMathCommand {

    private final DependencyInjection di;

    public ElementPropertyFunction(DependencyInjection di) {
        this.di = di;
    }

    {
        numberOfParameters = -1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // Arguments come off the stack in reverse, so the default is popped only when three were
        // given. With two arguments the fallback is the empty text.
        String value = curNumberOfParameters == 3 ? String.valueOf(inStack.pop()) : "";
        String key = String.valueOf(inStack.pop());
        Object varname = inStack.pop();
        IBQuestionnaire questionnaire = di.model().survey().getQuestionnaire();
        // All questions and then all chapters are visited. Each match reads its property with the
        // running value as the default, so a later match, such as a chapter sharing a question's
        // varname, can replace an earlier match's value.
        for (Object element : questionnaire.getQuestions().values()) value = property((ISurveyElement) element, varname, key, value);
        for (Object element : questionnaire.getChapters().values()) value = property((ISurveyElement) element, varname, key, value);
        inStack.push(value);
    }

    private static String property(ISurveyElement element, Object varname, String key, String value) {
        // Elements whose varname does not match pass the value through unchanged.
        return varname.equals(element.getVarname())
                ? ElementPropertiesReader.getStringValue(element, key, value) : value;
    }
}
