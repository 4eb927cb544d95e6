/*
 * Builds a map from key and value argument pairs, resolving each value the way TypedArrayFunction
 * does. A string naming a question becomes its typed value, and other strings and non-strings stay
 * as given. A null-instance value leaves the key out. The result is a HashMap, which
 * JsonGetFunction and JsonAddFieldFunction accept as a context.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * TypedObjectFunction uses ResponseBL::getTypedResponse 
 * which already processes the Getter Response the right way.
 * 
 * @see ResponseBL#getTypedResponse
 */
public class TypedObjectFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(TypedObjectFunction.class);

    protected final DependencyInjection di;

    public TypedObjectFunction(final DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(final Stack<Object> inStack) {
        final Stack<Object> in = super.getArguments(inStack);

        // even amount of kv-pairs
        if (in.size() % 2 != 0) {
            // An odd count is logged and nothing is pushed, since the arguments cannot be split
            // into pairs.
            log.error(String.format("Invalid (uneven) amount [%s] of arguments. We accept only an even amount of args.", in.size()));
            return;
        }

        final Map<Object, Object> res = new HashMap<Object, Object>();
        while (!in.isEmpty()) {
            // Each pair is popped key first, and the key must be a String. A repeated key keeps
            // the value of the last pair popped.
            final String key = (String) in.pop();
            final Object op = in.pop();

            if (!(op instanceof String)) {
                if (op != NullValueFunction.NULL_INSTANCE) {
                    res.put(key, op);
                }
                continue;
            }

            final String varName = (String) op;
            final ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);

            // If the name matches no question, the string itself is stored, so a value of Bob
            // stays "Bob" when no question has that name.
            if (typedResponse.question == null) {
                res.put(key, op);
                continue;
            }

            // A question that exists but whose typed value is the null instance leaves the key
            // absent, rather than mapped to null.
            if (typedResponse.value.object == NullValueFunction.NULL_INSTANCE) {
                continue;
            }

            res.put(key, typedResponse.value.object);

        }

        inStack.push(res);
    }
}
