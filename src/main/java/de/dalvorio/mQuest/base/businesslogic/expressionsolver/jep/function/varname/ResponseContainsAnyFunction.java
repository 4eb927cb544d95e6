package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;

import java.util.Set;

/**
 * containsAny(varname, values...): whether the answer holds at least one of the values (multiple
 * choice codes), or is the value.
 */
public class ResponseContainsAnyFunction extends ResponseEqualsFunction {

    public ResponseContainsAnyFunction(DependencyInjection di) {
        super(di);
    }

    @Override
    protected boolean compare(ResponseBL responseBL, String varname, Set<Object> values) {
        return responseBL.responseContainsAny(getContextId(), getSubContextId(), varname, values);
    }
}
