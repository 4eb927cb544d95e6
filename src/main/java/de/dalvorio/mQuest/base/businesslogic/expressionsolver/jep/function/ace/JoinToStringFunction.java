/*
 * Joins the elements of a list into one string for JEP expressions: it pops a delimiter and then a
 * list, and pushes the joined string. The delimiter goes only between elements, never before the
 * first or after the last. A non-List first argument or a non-String delimiter is logged, and
 * nothing is pushed.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JoinToStringFunction extends PostfixMathCommand {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JoinToStringFunction.class);

    @Override
    public void run(Stack inStack) {
        if (inStack == null || inStack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }
        final Object delimObj = inStack.pop();
        final Object listObj = inStack.pop();

        if (!(listObj instanceof List)) {
            log.info("Expecting list, got: " + listObj);
            return;
        }

        if (!(delimObj instanceof String)) {
            log.info("Invalid delimiter. Expecting String!");
            return;
        }

        final String delimiter = (String) delimObj;

        @SuppressWarnings("unchecked")
        final List<Object> list = (List<Object>) listObj;
        final StringBuilder sb = new StringBuilder();
        
        // The index is advanced inside the body so that the delimiter check sees the next index:
        // [a, b, c] with "-" gives "a-b-c", and an empty list gives an empty string. Elements are
        // appended through String.valueOf, so a null element shows as "null".
        for (int i = 0; i < list.size();) {
            sb.append(list.get(i));
            if (++i < list.size()) sb.append(delimiter);
        }
        inStack.push(sb.toString());
    }

    @Override
    public int getNumberOfParameters() {
        return 2;
    }

}
