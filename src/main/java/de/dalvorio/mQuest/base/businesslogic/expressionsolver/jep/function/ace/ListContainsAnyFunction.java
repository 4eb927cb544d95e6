package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.List;
import java.util.Set;

public class ListContainsAnyFunction extends ListMatchesFunction {

    @Override
    protected boolean compare(final List<?> list, final Set<Object> values) {
        throw new UnsupportedOperationException("[D]");
    }
}
