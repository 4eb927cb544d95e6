package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;
import org.nfunk.jep.ParseException;

import java.util.Map;
import java.util.Stack;

/**
 * isEmpty(varname): whether the question has no answer or an empty one ("", no choice, an empty
 * map); notEmpty (negate set) the opposite.
 */
public class ResponseEmptyFunction extends AbstractContextSensitiveFunction {

    private final DependencyInjection di;
    private final boolean negate;

    public ResponseEmptyFunction(DependencyInjection di, boolean negate) {
        this.di = di;
        this.negate = negate;
    }

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object value = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(),
                String.valueOf(inStack.pop())).value.object;
        inStack.push(negate != (value == null || "".equals(value)
                || (value instanceof Object[] && ((Object[]) value).length == 0)
                || (value instanceof Map && ((Map) value).isEmpty())));
    }
}
