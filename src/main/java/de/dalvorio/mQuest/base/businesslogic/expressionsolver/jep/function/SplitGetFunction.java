/*
 * Splits the text by the delimiter, taken literally, and pushes the part at a 0-based index, or ""
 * for an index outside the parts.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import java.util.regex.Pattern;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * splitget(text, delimiter, index): the part at the index (0-based), or "" beyond the last part.
 */
public class SplitGetFunction extends PostfixMathCommand {

    {
        numberOfParameters = 3;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // The index is the last argument, so it is on top of the stack; intValue truncates a
        // fractional number.
        int index = ((Number) inStack.pop()).intValue();
        String delim = ExpressionBL.asText(inStack.pop());
        // Pattern.quote makes the delimiter literal, and limit -1 keeps trailing empty parts, so
        // "a,b," split by "," gives "a", "b" and "".
        String[] parts = ExpressionBL.asText(inStack.pop()).split(Pattern.quote(delim), -1);
        inStack.push(index >= 0 && index < parts.length ? parts[index] : "");
    }
}
