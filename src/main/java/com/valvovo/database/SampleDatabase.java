/*
 * Stores one row per sign-in sample and reads the rows back. open must come before any insert,
 * query or count, since db is null until then. Each instance has its own DatabaseHelper on the
 * shared file.
 */
package com.valvovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Samples: one row per successful sign-in. Columns: 0 _id, 1 ssid, 2 time
 * (System.currentTimeMillis() as a string), 3 level (RSSI in dBm).
 */
public class SampleDatabase {

    static final String TABLE = "samples";
    private static final String[] COLUMNS = {"_id", "ssid", "time", "level"};

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public SampleDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * time is stored as text, so sorting by it would compare strings. The queries here order by
     * _id instead, that is, by insertion.
     */
    public long insert(String ssid, String time, int level) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("time", time);
        values.put("level", level);
        return db.insert(TABLE, null, values);
    }

    public Cursor getAll() {
        return db.query(TABLE, COLUMNS, null, null, null, null, "_id");
    }

    public Cursor findBySsid(String ssid) {
        return db.query(TABLE, COLUMNS, "ssid = ?", new String[]{ssid}, null, null, "_id");
    }

    /**
     * Counts rows through DatabaseUtils.queryNumEntries, a SELECT COUNT(*) that loads no rows. It
     * returns 0 on an empty table.
     */
    public long count() {
        return DatabaseUtils.queryNumEntries(db, TABLE);
    }
}
