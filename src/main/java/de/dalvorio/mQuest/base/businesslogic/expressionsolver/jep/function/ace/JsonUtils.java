package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Map;

public class JsonUtils {

    /**
     * A String is parsed as JSON into a map. A Map is returned as the same instance. Anything
     * else, null included, gives null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> processInput(final Object contextObj) {

        if (contextObj instanceof String) {
            final String objAsStr = (String) contextObj;
            return AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor()
                    .fromJson(objAsStr, Map.class);
        } else if (contextObj instanceof Map) {
            return (Map<String, Object>) contextObj;
        }
        return null;
    }

    /**
     * Follows the keys from the root; a value that is not a map before the last key gives null. An
     * empty path returns the root map.
     */
    @SuppressWarnings("unchecked")
    public static Object traverse(final Map<String, Object> objAsMap, final String... path) {
        Object ret = objAsMap;
        for (final String p : path) {
            if (!(ret instanceof Map)) {
                return null;
            }
            ret = ((Map<String, Object>) ret).get(p);
        }
        return ret;
    }

}
