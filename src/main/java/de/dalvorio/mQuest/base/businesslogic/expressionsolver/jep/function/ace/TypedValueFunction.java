/*
 * Resolves one variable name to its typed response value, with an optional default. It pops the
 * name and then, if present, the default. A non-string name is pushed back unchanged, and a string
 * is looked up through ResponseBL.getTypedResponse in the current context.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

/**
 * TypedValueFunction uses ResponseBL::getTypedResponse 
 * which already processes the Getter Response the right way.
 * 
 * @see ResponseBL#getTypedResponse
 */
public class TypedValueFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(TypedValueFunction.class);

    protected final DependencyInjection di;

    public TypedValueFunction(final DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(final Stack<Object> inStack) {
        final Stack<Object> in = super.getArguments(inStack);
        // With zero or more than two arguments, nothing is pushed.
        if (in.isEmpty() || in.size() > 2) {
            log.error("Expecting 1 or 2 arguments");
            return;
        }

        final Object varNameObject = in.pop();
        Object defaultVal = null;
        if (!in.isEmpty())
            defaultVal = in.pop();
        if (!(varNameObject instanceof String)) {
            inStack.push(varNameObject);
            return;
        }

        final String varName = (String) varNameObject;
        final ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);

        // When no question has that name, the default wins; otherwise the name itself is pushed as
        // a literal.
        if (typedResponse.question == null) {
            if (defaultVal != null)
                inStack.push(defaultVal);
            else
                inStack.push(varNameObject);// ! fallback ...
            return;
        }

        // The default replaces only a Java null. Unlike the array and object functions, a
        // null-instance value is pushed as it is.
        if (typedResponse.value.object == null && defaultVal != null)
            inStack.push(defaultVal);
        else
            inStack.push(typedResponse.value.object);

    }
}
