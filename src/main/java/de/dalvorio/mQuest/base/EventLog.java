package de.dalvorio.mQuest.base;

import java.util.Map;

public class EventLog {

    public static void logResultsEvent(String taskName, int count, int code) {
        throw new UnsupportedOperationException("[E]");
    }

    public static void logConfig(Map<String, String> config) {
        throw new UnsupportedOperationException("[B]");
    }
}
