package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * listContainsAny(list, values...): whether the list holds at least one of the values.
 */
public class ListContainsAnyFunction extends ListMatchesFunction {

    @Override
    protected boolean compare(final List<?> list, final Set<Object> values) {
        return !Collections.disjoint(list, values);
    }
}
