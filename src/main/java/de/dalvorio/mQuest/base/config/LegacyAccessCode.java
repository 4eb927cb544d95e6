package de.dalvorio.mQuest.base.config;

import java.util.Map;

public class LegacyAccessCode {

    public static void apply(Map<String, String> config) {
        throw new UnsupportedOperationException("[B]");
    }
}
