package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import java.util.regex.Pattern;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * splitcount(text, delimiter): the number of parts the delimiter splits the text into; 0 for an
 * empty text.
 */
public class SplitCountFunction extends PostfixMathCommand {

    {
        numberOfParameters = 2;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        String delim = ExpressionBL.asText(inStack.pop());
        String text = ExpressionBL.asText(inStack.pop());
        inStack.push((double) (text.isEmpty() ? 0 : text.split(Pattern.quote(delim), -1).length));
    }
}
