/*
 * Converts one argument to a number: it is turned into text with ExpressionBL.asText, checked with
 * MQuestLogicHelper.isStringNumeric, and pushed as a Double.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * parseNumeric(text), num(text): the number the text holds; an error when it holds none.
 */
public class ParseNumericJepFunction extends PostfixMathCommand {

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        String text = ExpressionBL.asText(inStack.pop());
        // Throwing a ParseException instead of pushing a default makes the whole formula fail, so
        // a non-numeric text never turns silently into zero.
        if (!MQuestLogicHelper.isStringNumeric(text)) throw new ParseException("not numeric: " + text);
        inStack.push(Double.valueOf(text.trim()));
    }
}
