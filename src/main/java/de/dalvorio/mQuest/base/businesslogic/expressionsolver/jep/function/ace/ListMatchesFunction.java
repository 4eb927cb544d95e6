/*
 * Checks whether a list holds exactly the same distinct values as the remaining arguments,
 * ignoring order and repeats, and pushes the Boolean result. The first argument popped is the
 * list, either an Object[] or a List, and every further argument goes into a HashSet.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.VarargFunction;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class ListMatchesFunction extends VarargFunction {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ListMatchesFunction.class);

	@Override
	public void runFunction(final Stack<Object> inStack) {
		Stack<Object> args = super.getArguments(inStack);
		if (args == null || args.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}
		
        final Object listObj = args.pop();

        // validate list: must be an array or a List
        final boolean isArray = listObj instanceof Object[];
        if (!isArray && !(listObj instanceof List)) {
            log.info("Invalid input list");
            return;
        }
        
        // Arrays.asList wraps the array as a fixed-size view, which is enough because the list is
        // only read.
        @SuppressWarnings("unchecked")
        final List<Object> list = isArray ? Arrays.asList((Object[])listObj) : (List<Object>)listObj;

		// compare
		final Set<Object> set = new HashSet<Object>();
		while (args.size() > 0) {
			set.add(args.pop());
		}
		
		inStack.push(compare(list, set));
	}

	/*
	 * Returns true, if l1 and l2 contain the same elements (duplicates are
	 * ignored, as l2 is a set).
	 */
	protected boolean compare(final List<?> l1, final Set<Object> l2) {
		// Matching uses equals, so Integer 1 and Double 1.0 differ. [1, 1, 2] against arguments 2
		// and 1 gives true, while [1, 2] against 1 alone gives false.
		return l1.containsAll(l2) && l2.containsAll(l1);
	}

}
