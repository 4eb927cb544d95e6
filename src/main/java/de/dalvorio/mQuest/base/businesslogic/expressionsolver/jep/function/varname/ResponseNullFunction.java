package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;
import org.nfunk.jep.ParseException;

import java.util.Stack;

public class ResponseNullFunction extends AbstractContextSensitiveFunction {

    private final DependencyInjection di;
    private final boolean negate;

    public ResponseNullFunction(DependencyInjection di, boolean negate) {
        this.di = di;
        this.negate = negate;
    }

    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
