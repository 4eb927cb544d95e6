package de.dalvorio.mQuest.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuestSurvey.AppTestSupport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void settingsAreReadThroughThePropertiesDAO() {
        AppTestSupport.start();
        AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
        IMQuestPropertiesDAO dao = factory.getMQuestPropertiesDAO();
        AppConfig config = new AppConfig(Core.build(null, factory));
        assertTrue(AppConfig.get("flag", true, dao));
        dao.setUTF("flag", "yes", true);
        assertTrue(AppConfig.get("flag", true, dao));
        dao.setBoolean("flag", false, true);
        assertFalse(AppConfig.get("flag", true, dao));
        assertEquals("x", AppConfig.get("text", "x", dao));
        dao.setUTF("text", "y", true);
        assertEquals("y", AppConfig.get("text", "x", dao));

        assertEquals(0, AppConfig.preferredFormLanguages().length);
        dao.setUTF(MQuestConfigurationKeys.PREFERRED_LANGUAGES, "de;en;", true);
        assertArrayEquals(new String[]{"de", "en"}, AppConfig.preferredFormLanguages());

        assertFalse(AppConfig.showHistoryOnStartScreen() || AppConfig.canSelectConnectionConfig());
        assertTrue(config.appendChapterState());
        assertFalse(config.areChapterNavigationWarningsDisabled() || config.deleteIterationOnLeaving()
                || config.trimEmptyChapters());
        for (String key : new String[]{"dataset_history_on_start_screen", MQuestConfigurationKeys.CAN_SELECT_CONNECTION_CONFIG,
                MQuestConfigurationKeys.DISABLE_CHAPTER_NAV_WARNINGS, MQuestConfigurationKeys.DELETE_ITERATION_ON_LEAVING,
                MQuestConfigurationKeys.TRIM_EMPTY_CHAPTERS}) {
            dao.setBoolean(key, true, true);
        }
        dao.setBoolean(MQuestConfigurationKeys.CHAPTER_OVERVIEW_APPEND_STATE, false, true);
        assertTrue(AppConfig.showHistoryOnStartScreen() && AppConfig.canSelectConnectionConfig());
        assertFalse(config.appendChapterState());
        assertTrue(config.areChapterNavigationWarningsDisabled() && config.deleteIterationOnLeaving()
                && config.trimEmptyChapters());

        assertTrue(AppConfig.configContainsConnectionSettings(Collections.singletonMap(MQuestConfigurationKeys.GATEWAY_USER, "")));
        assertFalse(AppConfig.configContainsConnectionSettings(Collections.singletonMap("other", "1")));
    }

    @Test
    public void cacheTakesTheExternConfigurationWithTheLegacyAccessCodeSplit() throws IOException {
        AppConfig.Cache.instance().config.clear();
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "extern_config.properties"))) {
            out.write("access_code=12:anna:x\ngateway_host=example.org\n");
        }
        AppTestSupport.start();
        Map<String, String> config = AppConfig.Cache.instance().config;
        assertEquals("12", config.get(MQuestConfigurationKeys.MANDATOR_ID));
        assertEquals("anna:x", config.get(MQuestConfigurationKeys.GATEWAY_USER));
        assertNull(config.get("access_code"));
        assertTrue(ShadowLog.getLogsForTag("EventLog").get(0).msg.contains("gateway_host=example.org"));

        // entries already present win over the legacy code
        config.put("access_code", "13:bob");
        AppConfig.Cache.instance().prepareLegacyAccessCode();
        assertEquals("12", config.get(MQuestConfigurationKeys.MANDATOR_ID));
        assertEquals("anna:x", config.get(MQuestConfigurationKeys.GATEWAY_USER));
        assertNull(config.get("access_code"));
    }
}
