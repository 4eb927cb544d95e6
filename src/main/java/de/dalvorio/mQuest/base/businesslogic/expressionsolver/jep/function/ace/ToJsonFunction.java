/*
 * Serializes the single argument to JSON text through the questioning environment adaptor and
 * pushes that text for json() and toJson().
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * json(value), toJson(value): the value as JSON text; the inverse of fromJson.
 */
public class ToJsonFunction extends PostfixMathCommand {

    {
        // Because the count is fixed at one, JEP rejects calls with any other number of arguments.
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // The popped value goes to the adaptor without asText, so numbers, lists and maps keep
        // their structure.
        inStack.push(AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().toJson(inStack.pop()));
    }
}
