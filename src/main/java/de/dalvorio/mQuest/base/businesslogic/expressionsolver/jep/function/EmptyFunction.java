/*
 * Counts the arguments of a vararg call: getArguments moves them off the evaluator stack, each is
 * discarded, and the count is pushed as an Integer.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import java.util.Stack;

public class EmptyFunction extends VarargFunction {
	
	@Override
	public void runFunction(final Stack<Object> inStack) {
		final Stack<Object> arguments = getArguments(inStack);
		if (arguments == null) return;
		int counter = 0;
		while (arguments.size() > 0) {
			arguments.pop();
			counter++;	
		}
		inStack.push(counter);
	}
}
