package de.dalvorio.mQuest.base;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class AppConfigParseTest {

    @Test
    public void parseSplitsAtTheFirstEqualsSignAndSkipsLinesWithoutOne() {
        Map<String, String> config = AppConfig.parse("gateway_host=example.org\nurl=a=b\nno separator\n=empty key\nmandator_id=7");

        assertEquals(3, config.size());
        assertEquals("example.org", config.get("gateway_host"));
        assertEquals("a=b", config.get("url"));
        assertEquals("7", config.get("mandator_id"));
    }
}
