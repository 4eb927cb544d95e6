/*
 * Pushes whether the first argument's text contains the second, with both converted through
 * ExpressionBL.asText.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * contains(text, part): whether the text contains the part.
 */
public class ContainsFunction extends PostfixMathCommand {

    {
        numberOfParameters = 2;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // The part is popped first because JEP leaves the last argument on top of the stack.
        String part = ExpressionBL.asText(inStack.pop());
        inStack.push(ExpressionBL.asText(inStack.pop()).contains(part));
    }
}
