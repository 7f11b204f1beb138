/*
 * Wraps the blacklist table with insert and query calls. Each instance builds its own
 * DatabaseHelper. open must be called before insert or either query, since db stays null until
 * then, and close closes the helper's database.
 */
package com.valvovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The blacklisted networks. Columns: 0 _id, 1 ssid, 2 bssid.
 */
public class BlacklistDatabase {

    static final String TABLE = "blacklist";
    private static final String[] COLUMNS = {"_id", "ssid", "bssid"};

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public BlacklistDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns the new row id, or -1 when SQLite's insert fails. Duplicates are not checked, so the
     * same network can be stored twice.
     */
    public long insert(String ssid, String bssid) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("bssid", bssid);
        return db.insert(TABLE, null, values);
    }

    /**
     * The caller owns the returned cursor and must close it. Rows come in insertion order by _id.
     */
    public Cursor findBySsid(String ssid) {
        return db.query(TABLE, COLUMNS, "ssid = ?", new String[]{ssid}, null, null, "_id");
    }

    public Cursor getAllEntries() {
        return db.query(TABLE, COLUMNS, null, null, null, null, "_id");
    }
}
