package de.dalvorio.mQuest.base.dao;

/**
 * Typed properties, global variables and i18n texts. The two flags of the getters and setters
 * are kept for compatibility with callers; properties are stored the same way either way.
 */
public interface IMQuestPropertiesDAO {

    /**
     * The text for the key in the app's language; the key itself when there is none.
     */
    String getI18NText(String key);

    /**
     * Null when the key is not set.
     */
    String getUTF(String key, boolean f1, boolean f2);

    void setUTF(String key, String value, boolean f1);

    /**
     * Null when the key is not set or not a boolean.
     */
    Boolean getBoolean(String key, boolean f1, boolean f2);

    void setBoolean(String key, boolean value, boolean f1);

    /**
     * defaultValue when the key is not set or not a number.
     */
    int getInt(String key, int defaultValue);

    void setInt(String key, int value, boolean f1);

    void removeProperty(String key, boolean f1);

    /**
     * The global training mode of the app.
     */
    boolean isTrainingMode();

    /**
     * Null when the global variable is not set.
     */
    String getGlobalVarValue(String name);

    void setGlobalVarValue(String name, String value);

    void removeGlobalVar(String name);
}
