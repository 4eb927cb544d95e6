package de.dalvorio.mQuest.base.config;

import java.util.Map;

/**
 * A legacy configuration carried the connection account as one entry "access_code" with the value
 * "&lt;mandatorId&gt;:&lt;user&gt;".
 */
public class LegacyAccessCode {

    public static final String ACCESS_CODE = "access_code";

    /**
     * Splits the legacy entry at its first ':' into MANDATOR_ID and GATEWAY_USER (entries already
     * present win; without ':' the whole value is the mandator id) and removes it.
     */
    public static void apply(Map<String, String> config) {
        String code = config.remove(ACCESS_CODE);
        if (code == null) return;
        int pos = code.indexOf(':');
        config.putIfAbsent(MQuestConfigurationKeys.MANDATOR_ID, pos < 0 ? code : code.substring(0, pos));
        if (pos >= 0) config.putIfAbsent(MQuestConfigurationKeys.GATEWAY_USER, code.substring(pos + 1));
    }
}
