/*
 * Opens the SQLite database mquest.db at version 1. On first open, onCreate builds every table and
 * then loads the sample data, so tables and sample data are installed together. The static helpers
 * serve this package's DAOs: values turns name/value pairs into ContentValues for inserts, and
 * queryString reads one text value, as PropertiesDAO does for properties and global variables.
 * readAsset, readAll and copy stream asset bytes, and copyAssets walks an asset folder
 * recursively.
 */
package de.dalvorio.mQuestSurvey.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.dalvorio.mQuestSurvey.utils.fileexplorer.FilePersistence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's one database. Creating it is the app's first start, which installs the sample data:
 * the tasks of assets/tasks.json and the files under assets/attachments, copied to
 * filesDir/attachments.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private final Context context;

    public AppDatabase(Context context) {
        // Version 1 with no upgrade steps, so a changed schema reaches only databases that are
        // newly created.
        super(context, "mquest.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE property (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE global_var (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE task (id TEXT PRIMARY KEY, status INTEGER, json TEXT)");
        // The media name is the key, so each media file maps to at most one task.
        db.execSQL("CREATE TABLE media_task (media TEXT PRIMARY KEY, task TEXT)");
        db.execSQL("CREATE TABLE result (id INTEGER PRIMARY KEY AUTOINCREMENT, questionnaire TEXT, task TEXT,"
                + " status INTEGER, data BLOB)");
        // One row per question per iteration of a result.
        db.execSQL("CREATE TABLE response (result INTEGER, iteration INTEGER, question INTEGER, text TEXT,"
                + " acl_key TEXT, starttime INTEGER, endtime INTEGER, PRIMARY KEY (result, iteration, question))");
        db.execSQL("CREATE TABLE results (questionnaire TEXT PRIMARY KEY, last_finished INTEGER, canceled INTEGER)");
        db.execSQL("CREATE TABLE event (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE auto_completion (questionnaire TEXT, varname TEXT, value TEXT, time INTEGER)");
        try {
            JSONArray tasks = new JSONArray(readAsset(context.getAssets(), "tasks.json"));
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                // Status defaults to 1 when the JSON task has none, and json keeps the whole
                // object. A duplicate id makes insert return -1, so the first task with that id is
                // kept.
                db.insert("task", null, values("id", task.getString("id"), "status", task.optInt("status", 1),
                        "json", task.toString()));
            }
            copyAssets(context.getAssets(), "attachments", FilePersistence.getAttachmentDirectory(context));
        } catch (IOException | JSONException e) {
            // Throwing out of onCreate makes SQLiteOpenHelper roll back the whole creation, tables
            // included, so the next open runs onCreate again.
            throw new IllegalStateException("cannot install the sample data", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }

    static String readAsset(AssetManager assets, String path) throws IOException {
        try (InputStream in = assets.open(path)) {
            return new String(readAll(in), "UTF-8");
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // With a non-empty buffer, read returns at least one byte or -1 at the end of the stream,
        // so the loop stops only at the end.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    /**
     * An asset path without children is a file.
     */
    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            // A nested asset such as attachments/img/x.png lands in the target's img folder, which
            // may not exist yet, so the parents are created first.
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        } else {
            for (String child : children) copyAssets(assets, path + "/" + child, new File(target, child));
        }
    }

    /**
     * ContentValues from name, value pairs (String, Integer, Long or byte[] values).
     */
    static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        // Pairs alternate name and value. For example, values("id", "t1", "status", 1) gives id
        // "t1" and status 1. Any other value type must be a String or null, or the cast fails.
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String name = (String) pairs[i];
            if (v instanceof Integer) values.put(name, (Integer) v);
            else if (v instanceof Long) values.put(name, (Long) v);
            else if (v instanceof byte[]) values.put(name, (byte[]) v);
            else values.put(name, (String) v);
        }
        return values;
    }

    /**
     * The first column of the first row, or null.
     */
    String queryString(String sql, String... args) {
        // The first call may create the database and so run onCreate. The cursor is closed on
        // return, and the result is also null when the column holds NULL.
        try (Cursor c = getWritableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
