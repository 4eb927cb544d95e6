/*
 * Pushes the character count of the argument's text form as a double for len().
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * len(text): the number of characters.
 */
public class StringLengthFunction extends PostfixMathCommand {

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane
        // counts as 2.
        inStack.push((double) ExpressionBL.asText(inStack.pop()).length());
    }
}
