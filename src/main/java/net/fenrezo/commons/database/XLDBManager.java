/*
 * Keeps one row per cached voice file in a single SQLite table. Each row is keyed by its MD5
 * string and holds the file path and a last-used time in seconds. One process-wide instance is
 * built lazily on the application context, so it holds no activity. Callers look a file up with
 * queryVoiceCache, mark it as reused with updateVoiceCacheByMd5, and add or overwrite it with
 * saveCacheVoice. For cleanup they walk queryIHYVoiceCaches oldest first and remove rows with
 * deleteIHYVoiceCache. Every read builds its objects through the shared read helper.
 */
package net.fenrezo.commons.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The old layer's local database: the voice cache table, one row per downloaded voice file.
 */
public class XLDBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "xl_commons.db";
    private static final String T_VOICE = "voice_cache";
    private static XLDBManager instance;

    private XLDBManager(Context context) {
        // Schema version 1; onCreate makes the table the first time the database is opened.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized XLDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new XLDBManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // voiceMd5 is the primary key, so each MD5 has at most one row; saveCacheVoice relies on
        // this to replace a row rather than duplicate it.
        db.execSQL("CREATE TABLE " + T_VOICE + " (voiceMd5 TEXT PRIMARY KEY, voicePath TEXT, currentTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public XLVoiceCache queryVoiceCache(String voiceMd5) {
        try (Cursor c = getReadableDatabase().query(T_VOICE, null, "voiceMd5=?", new String[]{voiceMd5},
                null, null, null)) {
            // Returns null when no row has this MD5; try-with-resources closes the cursor either
            // way.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    /** All rows, least recently used first: the order in which the cleanup deletes them. */
    public List<XLVoiceCache> queryIHYVoiceCaches() {
        List<XLVoiceCache> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(T_VOICE, null, null, null, null, null, "currentTime ASC")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    public void saveCacheVoice(XLVoiceCache cache) {
        ContentValues v = new ContentValues();
        v.put("voiceMd5", cache.getVoiceMd5());
        v.put("voicePath", cache.getVoicePath());
        v.put("currentTime", cache.getCurrentTime());
        // CONFLICT_REPLACE turns a save of an existing MD5 into an overwrite of its path and time
        // instead of a failed insert.
        getWritableDatabase().insertWithOnConflict(T_VOICE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Marks the row as used now, so the cleanup keeps it longer. */
    public void updateVoiceCacheByMd5(String voiceMd5) {
        ContentValues v = new ContentValues();
        // Stored in seconds to match the currentTime of the rows, e.g. 5,250 ms becomes 5.
        v.put("currentTime", System.currentTimeMillis() / 1000);
        getWritableDatabase().update(T_VOICE, v, "voiceMd5=?", new String[]{voiceMd5});
    }

    public void deleteIHYVoiceCache(XLVoiceCache cache) {
        getWritableDatabase().delete(T_VOICE, "voiceMd5=?", new String[]{cache.getVoiceMd5()});
    }

    private static XLVoiceCache read(Cursor c) {
        XLVoiceCache cache = new XLVoiceCache();
        // getColumnIndexOrThrow fails at once on a missing column instead of reading index -1.
        cache.setVoiceMd5(c.getString(c.getColumnIndexOrThrow("voiceMd5")));
        cache.setVoicePath(c.getString(c.getColumnIndexOrThrow("voicePath")));
        cache.setCurrentTime(c.getLong(c.getColumnIndexOrThrow("currentTime")));
        return cache;
    }
}
