package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * substr(text, start[, end]): the part of the text from start (0-based) up to end, or to its end;
 * an end beyond the text is cut to it.
 */
public class SubstringFunction extends PostfixMathCommand {

    {
        numberOfParameters = -1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        int end = curNumberOfParameters == 3 ? ((Number) inStack.pop()).intValue() : Integer.MAX_VALUE;
        int start = ((Number) inStack.pop()).intValue();
        String text = ExpressionBL.asText(inStack.pop());
        inStack.push(text.substring(start, Math.min(end, text.length())));
    }
}
