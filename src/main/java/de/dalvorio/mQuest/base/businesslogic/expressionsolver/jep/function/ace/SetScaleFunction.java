/*
 * Rounds a number half up to a given count of decimal places and pushes the result. It pops the
 * scale, then the value. If either one is not a Number, the value is pushed back unchanged, so the
 * expression keeps its input.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class SetScaleFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(SetScaleFunction.class);
	
	@Override
	public void run(final Stack inStack) {
		if (inStack == null || inStack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }
		
		final Object scaleObj = inStack.pop();
		final Object rawValueObj = inStack.pop();
		
		if (!(rawValueObj instanceof Number)) {
		    log.info("Invalid argument type. Expecting a number, got: " + rawValueObj);
		    inStack.push(rawValueObj);
		    return;
		}
		
		final Number rawValue = (Number) rawValueObj;
		// The scale must be a number; a fraction is cut, so 2.7 gives 2.
		if (!(scaleObj instanceof Number)) {
		    log.info("Invalid argument type. Expecting an integer scale, got: " + scaleObj);
		    inStack.push(rawValueObj);
		    return;
		}
		
		final int scale = ((Number) scaleObj).intValue();
		
		// Integer and Long values are pushed as they are, whatever the scale, so a negative scale
		// never rounds whole numbers of these types.
		if(rawValue instanceof Integer) {
		    inStack.push(rawValue.intValue());
		    return;
		}
		
		if(rawValue instanceof Long) {
            inStack.push(rawValue.longValue());
            return;
        }
		
        // BigDecimal.valueOf works from the double's decimal text, so 2.345 at scale 2 rounds to
        // 2.35. A negative scale rounds left of the point, so 1234.5 at -2 gives 1200.0. Other
        // Number types, such as Float or BigDecimal, are rounded the same way and come back as
        // Double.
        BigDecimal bd = BigDecimal.valueOf(rawValue.doubleValue());
        bd = bd.setScale(scale, RoundingMode.HALF_UP);
        inStack.push(bd.doubleValue());
	}

    @Override
    public int getNumberOfParameters() {
        return 2;
    }

}
