package com.valvovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvovo.util.AppHelper;

/**
 * The networks saved by the user. Columns: 0 _id, 1 ssid, 2 bssid, 3 security (the portal
 * sign-in data, stored encrypted), 4 passphrase, 5 hidden ("true"/"false").
 */
public class NetworkDb {

    static final String TABLE = "networks";
    private static final String[] COLUMNS = {"_id", "ssid", "bssid", "security", "passphrase", "hidden"};

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public NetworkDb(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Saves a network; the sign-in data (security) is encrypted before it is stored.
     * @return The row ID of the new network, or -1 on error.
     */
    public long insert(String ssid, String bssid, String security, String passphrase, String hidden) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("bssid", bssid);
        values.put("security", AppHelper.encrypt(security));
        values.put("passphrase", passphrase);
        values.put("hidden", hidden);
        return db.insert(TABLE, null, values);
    }

    public Cursor getAll() {
        return db.query(TABLE, COLUMNS, null, null, null, null, "_id");
    }

    public Cursor findBySsid(String ssid) {
        return db.query(TABLE, COLUMNS, "ssid = ?", new String[]{ssid}, null, null, "_id");
    }

    /**
     * @return The number of networks removed.
     */
    public int delete(String ssid) {
        return db.delete(TABLE, "ssid = ?", new String[]{ssid});
    }
}
