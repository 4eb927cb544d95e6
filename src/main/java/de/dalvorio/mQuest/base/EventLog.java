package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Map;
import java.util.TreeMap;

public class EventLog {

    /**
     * Logs that count results of the task were handled, with the event's code (e.g. 452: a
     * training task's result deleted), through the logger "EventLog".
     */
    public static void logResultsEvent(String taskName, int count, int code) {
        AbstractLoggingAdaptorFactory.getLoggingAdaptor("EventLog").info("results event " + code + ": " + count + " of task " + taskName);
    }

    /**
     * Logs the entries sorted by key, through the logger "EventLog".
     */
    public static void logConfig(Map<String, String> config) {
        AbstractLoggingAdaptorFactory.getLoggingAdaptor("EventLog").info("configuration " + new TreeMap<String, String>(config));
    }
}
