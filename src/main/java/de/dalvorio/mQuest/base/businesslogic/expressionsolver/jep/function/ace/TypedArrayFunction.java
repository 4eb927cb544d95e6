/*
 * Builds an array from its arguments, resolving each string through ResponseBL.getTypedResponse in
 * the current context and sub-context. A string naming a question is replaced by that question's
 * typed value, and a string naming no question is kept as written. Other values are kept as given.
 * The null instance is dropped in both cases, and the result is an Object[] in popping order.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * TypedArrayFunction uses ResponseBL::getTypedResponse 
 * which already processes the Getter Response the right way.
 * 
 * @see ResponseBL#getTypedResponse
 */
public class TypedArrayFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(TypedArrayFunction.class);

    protected final DependencyInjection di;

    public TypedArrayFunction(final DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(final Stack<Object> inStack) {
        final Stack<Object> in = super.getArguments(inStack);
        final List<Object> res = new ArrayList<Object>();
        while (!in.isEmpty()) {
            final Object op = in.pop();

            // Non-string arguments are never looked up, so numbers and nested arrays pass straight
            // through.
            if (!(op instanceof String)) {
                if (op != NullValueFunction.NULL_INSTANCE) {
                    res.add(op);
                }
                continue;
            }

            final String varName = (String) op;
            final ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);
            // Without a question, the string is treated as a literal rather than a variable name.
            if (typedResponse.question == null) {
                res.add(op);
                continue;
            }

            if (typedResponse.value.object == NullValueFunction.NULL_INSTANCE) {
                continue;
            }
            res.add(typedResponse.value.object);

        }

        // An Object[] is the form that ReduceNumericFunction and ListMatchesFunction accept as
        // their element array.
        inStack.push(res.toArray());
    }
}
