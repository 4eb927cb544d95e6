package de.dalvorio.mQuestSurvey.env;

import de.dalvorio.mQuest.base.IElementProperties;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An element's property text "key=value;key2=value2;" parsed: entries split at ';', key and value
 * at the first '=', keys trimmed; an entry without '=' or with an empty key is skipped.
 */
class ElementProperties implements IElementProperties {

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    ElementProperties(String text) {
        if (text == null) return;
        for (String entry : text.split(";")) {
            int pos = entry.indexOf('=');
            String key = pos < 0 ? "" : entry.substring(0, pos).trim();
            if (key.length() > 0) properties.put(key, entry.substring(pos + 1));
        }
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public String getProperty(String key, String defaultValue) {
        String value = properties.get(key);
        return value != null ? value : defaultValue;
    }

    @SuppressWarnings("rawtypes")
    public Set getEntries() {
        return properties.entrySet();
    }
}
