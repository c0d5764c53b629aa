package com.welteno.light.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's songs in one SQLite table. Each song is a List<String>: id, name, singer, path,
 * duration (ms).
 */
public class DBManager {

    private static final String TABLE = "music";
    private static DBManager instance;
    private final Context context;
    private final SQLiteDatabase db;

    private DBManager(Context context) {
        this.context = context;
        db = new SQLiteOpenHelper(context, "music.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, singer TEXT,"
                        + " path TEXT, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Fills the table from the phone's music while it is empty. A new application object (each
     * Robolectric test makes one) gets its own database.
     */
    public static synchronized DBManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DBManager(app);
        }
        if (DatabaseUtils.queryNumEntries(instance.db, TABLE) == 0) {
            instance.loadMediaStore();
        }
        return instance;
    }

    private void loadMediaStore() {
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("id", cursor.getInt(0));
            values.put("name", cursor.getString(1));
            values.put("singer", cursor.getString(2));
            values.put("path", cursor.getString(3));
            values.put("duration", cursor.getLong(4));
            db.insert(TABLE, null, values);
        }
        cursor.close();
    }

    private List<List<String>> query(String selection, String[] args) {
        List<List<String>> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"id", "name", "singer", "path", "duration"},
                selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            List<String> music = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                music.add(cursor.getString(i));
            }
            list.add(music);
        }
        cursor.close();
        return list;
    }

    /**
     * Empty when there is no song with this id.
     */
    public List<String> getMusicInfo(int id) {
        List<List<String>> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? new ArrayList<>() : list.get(0);
    }

    public String getMusicPath(int id) {
        List<String> music = getMusicInfo(id);
        return music.isEmpty() ? null : music.get(3);
    }

    /**
     * There is one list of songs, so the list number is not used. Returns -1 when there is none.
     */
    public int getFirstId(int listNumber) {
        List<List<String>> list = getMusicList();
        return list.isEmpty() ? -1 : Integer.parseInt(list.get(0).get(0));
    }

    /**
     * All songs ordered by id, the order next/previous and the playlist follow.
     */
    public List<List<String>> getMusicList() {
        return query(null, null);
    }
}
