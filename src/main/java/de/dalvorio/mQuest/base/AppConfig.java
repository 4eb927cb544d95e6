package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.LegacyAccessCode;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * As the name already suggests: you can get application configuration settings by this class.
 *
 * <p>This class stores configuration settings which are literally named as property keys.
 * Helper methods take care about fetching the right values from persistence (e.g. DB).</p>
 *
 */
public class AppConfig {

  private final DependencyInjection di;

  /**
   * Instance accessors read through this injected DAO; the static helpers instead go through the
   * factory singleton.
   */
  public AppConfig(DependencyInjection di) {
    this.di = di;
  }

  /**
   * Parses configuration string.<br />
   *
   * The property format of the configuration text should be similar to key=value
   * lines separated with newline, e.g:
   *
   * <pre>
   *     key1=value1
   *     key2=value2
   *     key3=value3
   * <pre>
   *
   * @param text
   *    inbound configuration text
   * @return
   *    parse config text
   */
  public static Map<String, String> parse(String text) {
    // Null or empty text yields the shared immutable empty map, so callers must not put into the
    // result.
    if (text == null || text.length() == 0) return Collections.emptyMap();
    final Map<String, String> map = new HashMap<String, String>();
    // Lines are split on "\n" only: a "\r" from CRLF text stays at the end of the value, and
    // neither key nor value is trimmed.
    final String lines[] = text.split("\n");
    for (String line : lines) {
      final int pos = line.indexOf("=");
      // pos > 0 skips lines without '=' and lines starting with '=' (empty key). Only the first
      // '=' splits, so "a=b=c" gives key "a" and value "b=c". A repeated key keeps the later
      // line's value.
      if (pos > 0) {
        final String key = line.substring(0, pos);
        final String value = line.substring(pos + 1);
        map.put(key, value);
      }
    }
    return map;
  }

  /**
   * Gets `boolean` configuration property.
   *
   * <p>The purpose of this method is to return the default value if the given property is not set.
   * If a non-default value is configured, it will be returned instead.</p>
   *
   * @param property
   *    the property key
   * @param defaultValue
   *    the default value which will be returned if the property is not set
   * @param dao
   *    persistence access (DB)
   * @return
   *    if the property is not set `defaultValue`, else configured value
   */
  public static boolean get(String property, boolean defaultValue, IMQuestPropertiesDAO dao) {
    // A null or empty key returns the default without touching dao.
    if (property != null && property.length() != 0) {
      // A null result means "not set" and falls through to the default.
      final Boolean value = dao.getBoolean(property, true, true);
      if (value != null) return value;
    }
    return defaultValue;
  }

  /**
   * Gets `String` configuration property.
   *
   * @see #get(String, boolean, IMQuestPropertiesDAO)
   */
  public static String get(String property, String defaultValue, IMQuestPropertiesDAO dao) {
    if (property != null && property.length() != 0) {
      // As in the boolean variant, null means "not set".
      final String value = dao.getUTF(property, true, true);
      if (value != null) return value;
    }
    return defaultValue;
  }

  /**
   * Gets the preferred form languages, configured as a ';' separated list.
   *
   * @return
   *    the configured languages, or an empty array if none are configured
   */
  public static String[] preferredFormLanguages() {
    String preference= AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.PREFERRED_LANGUAGES, true, true);
    if(preference == null || preference.length() == 0) {
      return new String[]{};
    } else {
      // String.split drops trailing empty entries but keeps inner ones: "de;en;" gives
      // ["de","en"], while "de;;en" gives ["de","","en"].
      return preference.split(";");
    }

  }

  /**
   * Checks if device is configured (via property `dataset_history_on_start_screen`)
   * to show internal dataset history on QuestionnaireList.
   *
   * @return
   *    true if configured otherwise false
   */
  public static boolean showHistoryOnStartScreen() {
    return get("dataset_history_on_start_screen", false, AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
  }

  public static boolean canSelectConnectionConfig() {
    IMQuestPropertiesDAO dao = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
    return AppConfig.get(MQuestConfigurationKeys.CAN_SELECT_CONNECTION_CONFIG, false, dao);
  }

  public static boolean configContainsConnectionSettings(Map<String,String> map) {
    // Only key presence counts, so a key with an empty value still reports connection settings;
    // map must not be null.
    return map.containsKey(MQuestConfigurationKeys.GATEWAY_HOST)||
            map.containsKey(MQuestConfigurationKeys.MANDATOR_ID)||
            map.containsKey(MQuestConfigurationKeys.GATEWAY_USER);
  }

  /**
   * <p>Let the system append the chapter state in the chapter overview.</p>
   *
   * @return
   *    true if the chapter state should be appended (default), otherwise false
   */
  public boolean appendChapterState() {
    // Unlike the other chapter settings, this one defaults to true.
    return get(MQuestConfigurationKeys.CHAPTER_OVERVIEW_APPEND_STATE, true, di.dao().propertyDao());
  }

  /**
   * <p>Fetches if chapter navigation should produce warnings or no.
   * For example if chapter navigation would results in deleting a survey iteration.</p>
   *
   * @return
   *    true if warnings should be disabled, check its value inline afterwards
   */
  public boolean areChapterNavigationWarningsDisabled() {
    return get(MQuestConfigurationKeys.DISABLE_CHAPTER_NAV_WARNINGS, false, di.dao().propertyDao());
  }

  /**
   * <p>Let the system delete an dynamic chapter iteration on leave.</p>
   *
   * @return
   *    true if empty dynamic iterations should always be deleted, check its value inline afterwards
   */
  public boolean deleteIterationOnLeaving() {
    return get(MQuestConfigurationKeys.DELETE_ITERATION_ON_LEAVING, false, di.dao().propertyDao());
  }

  /**
   * <p>Let only chapters within an dynamic iteration be displayed if they are not empty.</p>
   * @return
   *    true if chapters should only be displayed within an iteration if it's not empty
   */
  public boolean trimEmptyChapters() {
    return get(MQuestConfigurationKeys.TRIM_EMPTY_CHAPTERS, false, di.dao().propertyDao());
  }
  /**
   * holds the configuration obtained from extern config or configurator.
   */
  public static class Cache
  {

    /** The singleton instance. */
    private static Cache instance;

    /** property configuration */
    public Map<String, String> config = new HashMap<String, String>();

    /**
     * only the instance() factory access
     */
    private Cache()
    {
      // nothing to do
    }

    /**
     * singleton access
     * 
     * @return the instance
     */
    public static Cache instance()
    {
      // Created on first call and reused afterwards.
      if (instance == null) instance = new Cache();
      return instance;
    }

    public void log() {
      // An empty configuration logs nothing.
      if (!config.isEmpty()) EventLog.logConfig(config);
    }

    /**
     * Applies a legacy access code contained in the configuration.
     * @see de.dalvorio.mQuest.base.config.LegacyAccessCode
     */
    public void prepareLegacyAccessCode() {
      // Passes the cache's own map, not a copy.
      LegacyAccessCode.apply(config);
    }

  }

}
