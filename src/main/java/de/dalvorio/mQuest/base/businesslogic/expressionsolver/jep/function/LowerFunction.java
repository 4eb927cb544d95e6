/*
 * Lower-cases the text form of the single argument, which ExpressionBL.asText produces, and pushes
 * it for lower().
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * lower(text): the text in lower case.
 */
public class LowerFunction extends PostfixMathCommand {

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        // checkStack rejects a null stack before anything is popped.
        checkStack(inStack);
        inStack.push(ExpressionBL.asText(inStack.pop()).toLowerCase());
    }
}
