package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * Base for functions that take a variable number of arguments. The parser reports the actual count
 * through setCurNumberOfParameters; -1 means "variable".
 */
public abstract class VarargFunction implements PostfixMathCommandI {
	
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(VarargFunction.class);

	private int numberOfParameters = -1;

	@Override
	public int getNumberOfParameters() {
		return numberOfParameters;
	}
	
	@Override
	public void setCurNumberOfParameters(final int count) {
		numberOfParameters = count;
	}
	
	protected void resetNumberOfParameters() {
		numberOfParameters = -1;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void run(final Stack inStack) throws ParseException {
		// With no arguments at all, nothing is run and nothing is pushed.
		if ((inStack == null) || inStack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}
		
		runFunction(inStack);
	}
	
	@SuppressWarnings("unchecked")
	protected Stack<Object> getArguments(final Stack<Object> inStack) {
		try {
			final Stack<Object> arguments = new Stack<Object>();
			// Popping reverses the order, so the returned stack has the first argument on top;
			// e.g. f(a, b, c) pops c, b, a and leaves a on top.
			for (int i = getNumberOfParameters(); i > 0; i--) {
				arguments.push(inStack.pop());
			}
			return arguments;
		} finally {
			// The count is reset even if a pop throws, so the next parse sees -1 (variable) again.
			resetNumberOfParameters();
		}
	}
	
	public abstract void runFunction(Stack<Object> inStack);

	@Override
	public boolean checkNumberOfParameters(final int arguments) {
		// When the formula is parsed, the number of arguments used in the formula
		// for this function is compared with the reported value.  
		// The number of arguments should be -1 which means it can vary.
		return true;
	}
}
