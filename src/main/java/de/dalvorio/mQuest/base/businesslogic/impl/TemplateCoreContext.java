/*
 * Stores template values by key in a LinkedHashMap, so getValues keeps insertion order; putting a
 * key again replaces its value.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values for a text template, by template key.
 */
public class TemplateCoreContext {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
