package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class ResponseFunction extends PostfixMathCommand {

    private final DependencyInjection di;

    public ResponseFunction(DependencyInjection di) {
        this.di = di;
    }

    {
        numberOfParameters = -1;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
