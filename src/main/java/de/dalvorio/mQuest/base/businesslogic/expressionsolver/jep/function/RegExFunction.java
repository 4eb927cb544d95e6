package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class RegExFunction extends PostfixMathCommand {

    {
        numberOfParameters = 2;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
