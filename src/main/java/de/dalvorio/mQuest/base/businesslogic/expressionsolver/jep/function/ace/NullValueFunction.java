package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class NullValueFunction extends PostfixMathCommand {

    {
        numberOfParameters = 0;
    }

    /**
     * The value that stands for "no value" in expressions; compared by identity.
     */
    public static final Object NULL_INSTANCE = new Object();

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        inStack.push(NULL_INSTANCE);
    }
}
