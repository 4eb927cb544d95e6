package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.List;
import java.util.Set;

/**
 * listContainsAll(list, values...): whether the list holds every one of the values.
 */
public class ListContainsAllFunction extends ListMatchesFunction {

    @Override
    protected boolean compare(final List<?> list, final Set<Object> values) {
        return list.containsAll(values);
    }
}
