package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;

import java.util.Map;

/**
 * isEmpty(varname): whether the question has no answer or an empty one ("", no choice, an empty
 * map); notEmpty (negate set) the opposite.
 */
public class ResponseEmptyFunction extends ResponseNullFunction {

    public ResponseEmptyFunction(DependencyInjection di, boolean negate) {
        super(di, negate);
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected boolean test(Object value) {
        return value == null || "".equals(value) || (value instanceof Object[] && ((Object[]) value).length == 0)
                || (value instanceof Map && ((Map) value).isEmpty());
    }
}
