package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Map;
import java.util.TreeMap;

public class EventLog {

    public static void logResultsEvent(String taskName, int count, int code) {
        throw new UnsupportedOperationException("[E]");
    }

    /**
     * Logs the entries sorted by key, through the logger "EventLog".
     */
    public static void logConfig(Map<String, String> config) {
        AbstractLoggingAdaptorFactory.getLoggingAdaptor("EventLog").info("configuration " + new TreeMap<String, String>(config));
    }
}
