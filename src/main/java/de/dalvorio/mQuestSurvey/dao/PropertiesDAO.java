/*
 * Reads and writes name/value rows of the property and global_var tables through AppDatabase,
 * keeping every value as text. Booleans and ints are written with String.valueOf and parsed back
 * when read. The i18n texts are loaded once per language on first use and kept in a map.
 */
package de.dalvorio.mQuestSurvey.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Properties and global variables in the database; i18n texts from assets/i18n/&lt;lang&gt;.properties
 * for the default locale's language, falling back to en.properties.
 */
public class PropertiesDAO implements IMQuestPropertiesDAO {

    /** The property that switches the app's global training mode. */
    private static final String TRAINING_MODE = "training_mode";

    private final AppDatabase db;
    private final Context context;
    /**
     * A missing language file leaves an empty Properties in the cache, so each language's asset is
     * opened at most once.
     */
    private final Map<String, Properties> texts = new HashMap<String, Properties>();

    public PropertiesDAO(AppDatabase db, Context context) {
        this.db = db;
        this.context = context;
    }

    public String getI18NText(String key) {
        String text = texts(Locale.getDefault().getLanguage()).getProperty(key);
        // Lookup order is the default language, then en, then the key itself. For example, a key
        // missing from both de and en comes back unchanged.
        return text != null ? text : texts("en").getProperty(key, key);
    }

    private Properties texts(String language) {
        Properties p = texts.get(language);
        if (p == null) {
            p = new Properties();
            try (Reader in = new InputStreamReader(context.getAssets().open("i18n/" + language + ".properties"), "UTF-8")) {
                p.load(in);
            } catch (IOException e) {
                // no texts in this language
            }
            texts.put(language, p);
        }
        return p;
    }

    public String getUTF(String key, boolean f1, boolean f2) {
        return get("property", key);
    }

    public void setUTF(String key, String value, boolean f1) {
        put("property", key, value);
    }

    public Boolean getBoolean(String key, boolean f1, boolean f2) {
        String value = get("property", key);
        // Only "true" or "false", in any case, give a Boolean, so "TRUE" gives true, while "yes"
        // or an absent property gives null.
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) ? Boolean.valueOf(value) : null;
    }

    public void setBoolean(String key, boolean value, boolean f1) {
        put("property", key, String.valueOf(value));
    }

    public int getInt(String key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so "12" gives 12,
            // while "abc" or an absent property gives the default.
            return Integer.parseInt(get("property", key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setInt(String key, int value, boolean f1) {
        put("property", key, String.valueOf(value));
    }

    public void removeProperty(String key, boolean f1) {
        db.getWritableDatabase().delete("property", "name = ?", new String[]{key});
    }

    public boolean isTrainingMode() {
        // An absent or unreadable value counts as not in training mode.
        return Boolean.TRUE.equals(getBoolean(TRAINING_MODE, true, true));
    }

    public String getGlobalVarValue(String name) {
        return get("global_var", name);
    }

    public void setGlobalVarValue(String name, String value) {
        put("global_var", name, value);
    }

    public void removeGlobalVar(String name) {
        db.getWritableDatabase().delete("global_var", "name = ?", new String[]{name});
    }

    private String get(String table, String name) {
        // The table name comes only from this class's own calls ("property" or "global_var"),
        // while the name is bound as an argument.
        return db.queryString("SELECT value FROM " + table + " WHERE name = ?", name);
    }

    private void put(String table, String name, String value) {
        // Replacing on conflict makes put both insert a new name and overwrite an existing one.
        db.getWritableDatabase().insertWithOnConflict(table, null, AppDatabase.values("name", name, "value", value),
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
