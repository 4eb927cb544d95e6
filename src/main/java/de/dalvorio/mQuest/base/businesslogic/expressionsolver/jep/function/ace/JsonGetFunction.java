/*
 * Reads the value at a dot-separated path from a JSON string or a Map. It pops the path, then the
 * context, converts the context with JsonUtils.processInput and walks it with JsonUtils.traverse.
 * The value is pushed as found, so a nested map or list is not converted.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonGetFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonGetFunction.class);

	@Override
	public void run(final Stack inStack) {
		if (inStack == null || inStack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		final Object pathObj = inStack.pop();
		final Object contextObj = inStack.pop();

		final Map<String, Object> objAsMap = JsonUtils.processInput(contextObj);
		if (objAsMap == null) {
		    log.info("Invalid input type. Expecting String or Map");
		    return;
        }
		
		if (!(pathObj instanceof String)) {
			log.info("Ignoring non-String input-type!");
			return;
		}
		final String path = (String) pathObj;
		
		final String[] pathSplit = path.split("\\.");
		final Object ret = JsonUtils.traverse(objAsMap, pathSplit);

		// A missing key, a non-map on the way, or a stored null instance pushes nothing, so the
		// expression gets no result rather than a null value.
		if(ret == null || ret == NullValueFunction.NULL_INSTANCE ) return;
		inStack.push(ret);
	}

	@Override
	public int getNumberOfParameters() {
		return 2;
	}

}
