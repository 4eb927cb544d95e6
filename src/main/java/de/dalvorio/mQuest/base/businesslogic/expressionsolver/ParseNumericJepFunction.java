package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class ParseNumericJepFunction extends PostfixMathCommand {

    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
