package de.dalvorio.mQuest.base;

import java.util.Set;

/**
 * The parsed "key=value;" property string of a survey element.
 */
public interface IElementProperties {

    /**
     * Null when the key is not set.
     */
    String getProperty(String key);

    String getProperty(String key, String defaultValue);

    /**
     * The properties as Map.Entry objects of String key and String value.
     */
    @SuppressWarnings("rawtypes")
    Set getEntries();
}
