package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class SplitGetFunction extends PostfixMathCommand {

    {
        numberOfParameters = 3;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
