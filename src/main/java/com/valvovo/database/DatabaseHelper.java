/*
 * Creates the single SQLite file shared by NetworkDb, BlacklistDatabase, SampleDatabase and
 * SsidDatabase. Each of those classes builds its own helper on the same file name. onCreate makes
 * all four tables in one pass the first time any of them opens the database.
 */
package com.valvovo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's one database file and creates its tables: saved networks, blacklist, samples
 * and known SSIDs.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wifi_sign_in.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file and calls
     * onUpgrade when this one is higher.
     */
    private static final int DATABASE_VERSION = 1;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the file does not exist yet. Table names come from each wrapper's TABLE
     * constant, so the queries in those classes match the tables created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + NetworkDb.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ssid TEXT, bssid TEXT, security TEXT, passphrase TEXT, hidden TEXT)");
        db.execSQL("CREATE TABLE " + BlacklistDatabase.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ssid TEXT, bssid TEXT)");
        db.execSQL("CREATE TABLE " + SampleDatabase.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ssid TEXT, time TEXT, level INTEGER)");
        db.execSQL("CREATE TABLE " + SsidDatabase.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ssid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
