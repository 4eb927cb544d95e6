package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class TodayPlusDays extends PostfixMathCommand {

    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
