package com.valvovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Known public SSIDs (plain names, without quotes), filled when the app is set up.
 */
public class SsidDatabase {

    static final String TABLE = "ssids";

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public SsidDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insert(String ssid) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        return db.insert(TABLE, null, values);
    }

    /**
     * @return A cursor whose column 0 is the SSID of the row with the given ID.
     */
    public Cursor getById(int id) {
        return db.query(TABLE, new String[]{"ssid"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    public Cursor findBySsid(String ssid) {
        return db.query(TABLE, new String[]{"ssid", "_id"}, "ssid = ?", new String[]{ssid}, null, null, null);
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }
}
