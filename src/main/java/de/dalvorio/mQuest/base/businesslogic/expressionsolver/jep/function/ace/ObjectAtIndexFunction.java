/*
 * Returns the list element at an index: it pops the index, then the list, and pushes the element.
 * A non-List, a non-Number index or an index outside the list is logged, and nothing is pushed.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ObjectAtIndexFunction extends PostfixMathCommand {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ObjectAtIndexFunction.class);

    @Override
    public void run(final Stack inStack) {
        if (inStack == null || inStack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }

        final Object indexObj = inStack.pop();
        final Object listObj = inStack.pop();

        if (!(listObj instanceof List)) {
            log.info("Invalid input type. Expecting List");
            return;
        }
        
        final List<Object> list = (List<Object>) listObj;

        if (!(indexObj instanceof Number)) {
            log.info("Ignoring non-Number input-type!");
            return;
        }
        
        // intValue cuts off any fraction, so an index of 1.9 reads element 1.
        final int idx = ((Number) indexObj).intValue();

        // The range is checked after the cut, so -0.5 becomes 0 and is accepted, and with three
        // elements index 3 is rejected.
        if(idx < 0 || idx >= list.size()) {
            log.info("Ignoring index out of range");
            return;
        }
        
        inStack.push(list.get(idx));
    }

    @Override
    public int getNumberOfParameters() {
        return 2;
    }

}
