package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;

import java.util.Set;

/**
 * hasValue(varname, values...), containsAll(...): whether the answer holds all the values (multiple
 * choice codes), or is the value.
 */
public class ResponseContainsFunction extends ResponseEqualsFunction {

    public ResponseContainsFunction(DependencyInjection di) {
        super(di);
    }

    @Override
    protected boolean compare(ResponseBL responseBL, String varname, Set<Object> values) {
        return responseBL.responseContains(getContextId(), getSubContextId(), varname, values);
    }
}
