/*
 * Sets a value at a dot-separated path inside a JSON-like map and pushes the map. run pops the
 * value, then the path, then the context. JsonUtils.processInput turns the context into a map,
 * parsing a JSON string or taking a Map as it is. insert then walks the path recursively and
 * creates each missing level as a new HashMap. A Map context is changed in place and is not
 * copied.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonAddFieldFunction extends PostfixMathCommand {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonAddFieldFunction.class);

    @SuppressWarnings("unchecked")
    @Override
    public void run(final Stack inStack) {
        if (inStack == null || inStack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }

        final Object valueObj = inStack.pop();
        final Object pathObj = inStack.pop();
        final Object contextObj = inStack.pop();
        Map<String, Object> objAsMap = JsonUtils.processInput(contextObj);
        if (objAsMap == null) {
            log.info("Invalid input type. Expecting String or Map");
            return;
        }

        if (!(pathObj instanceof String)) {
            log.info("Ignoring non-String input-type!");
            return;
        }
        final String path = (String) pathObj;
        // An empty path is rejected here, but a path such as "a..b" still splits into an empty
        // middle key.
        if (path.isEmpty()) {
            log.info("Ignoring blank path");
            return;
        }

        final String[] pathSplit = path.split("\\.");

        // insert throws only when an existing key on the path holds a non-map. Each level is
        // written only after its recursive call returns, so the map pushed in the catch is
        // unchanged.
        try {
            objAsMap = insert(objAsMap, pathSplit, valueObj);
            inStack.push(objAsMap);
        } catch (final IllegalArgumentException e) {
            log.error(String.format("Invalid path %s for map", path));
            inStack.push(objAsMap);
        }
    }

    /**
     * Puts the value under the last key and goes one key deeper per call. For example, path a.b on
     * {a:{x:1}} gives {a:{x:1,b:value}}, while on {a:5} it throws IllegalArgumentException. A
     * value already stored under the last key is overwritten.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> insert(final Map<String, Object> map, final String[] path, final Object value) {

        if (path.length == 1) {
            map.put(path[0], value);
        }

        else {
            if (!map.containsKey(path[0])) {
                map.put(path[0], insert(new HashMap<String, Object>(), Arrays.copyOfRange(path, 1, path.length), value));
            }

            else {
                final Object branch = map.get(path[0]);
                if (!(branch instanceof Map)) {
                    throw new IllegalArgumentException();
                }
                map.put(path[0], insert((Map<String, Object>) branch,
 Arrays.copyOfRange(path, 1, path.length), value));
            }
        }
        return map;
    }

    @Override
    public int getNumberOfParameters() {
        return 3;
    }

}
