package com.valvovo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;

import com.valvovo.database.BlacklistDatabase;
import com.valvovo.database.NetworkDb;
import com.valvovo.database.SampleDatabase;
import com.valvovo.database.SsidDatabase;
import com.valvovo.model.SavedNetwork;
import com.valvovo.model.TimelineEvent;

import java.util.ArrayList;

/**
 * Helper class for various application-wide operations that deal with the Database.
 */
public class WifiDbHelper {

    private static String logTag = "b";

    /**
     * Records an RSS measurement to the database, associated with the given SSID.
     * @param context A Context reference.
     * @param wifiInfo WifiInfo that describes current connection. This method may only be called
     *                 when there is a current connection, so WifiInfo object is available.
     */
    public static int recordSample(final Context context, final int dbmRssLevel, final WifiInfo wifiInfo) {
        final SampleDatabase database = new SampleDatabase(context);
        database.open();
        int sampleId = (int) database.insert(
                getNetworkByInfo(context, wifiInfo).getSsid(),
                String.valueOf(System.currentTimeMillis()),
                dbmRssLevel
        );
        database.close();
        return sampleId;
    }



    /**
     * Adds a new entry (record) to the blacklisted wifi networks table.
     * @param context A Context reference.
     * @param ssid Identifier for the blacklisted network
     */
    public static long addEntry(final Context context, final String ssid, final String bssid) {
        final BlacklistDatabase database = new BlacklistDatabase(context);
        database.open();
        long result = database.insert(ssid, bssid);
        database.close();
        return result;
    }

    public static long addNetwork(final Context context, final String ssid, final String bssid, final String pass, final String signInData, final String hidden) {
        final NetworkDb database = new NetworkDb(context);
        database.open();

        long result = database.insert(ssid, bssid, signInData, pass, hidden);
        database.close();
        return result;
    }

    /**
     * Fetches the corresponding network DB record for the given WifiInfo
     * @param context A Context reference.
     * @return <code>SavedNetwork</code> instance that corresponds to the wifiInfo
     */
    public static SavedNetwork getNetworkByInfo(final Context context, final WifiInfo wifiInfo) {
        if (wifiInfo.getSSID().equals("<unknown ssid>")) {
            throw new RuntimeException("Not supposed to happen");
        }
        return findNetwork(context, wifiInfo.getSSID());
    }

    /**
     * Queries the local database for a network entry
     * @param context A Context reference.
     * @param ssid The search key to use
     */
    public static SavedNetwork findNetwork(final Context context, final String ssid) {
        SavedNetwork savedNetwork = null;
        final NetworkDb db = new NetworkDb(context);
        db.open();
        Cursor c = db.findBySsid(ssid);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                savedNetwork = new SavedNetwork(
                        c.getString(1), c.getString(2),
                        AppHelper.decrypt(c.getString(3)), c.getString(4),
                        Boolean.parseBoolean(c.getString(5))
                );
            } while(c.moveToNext());
        }
        db.close();
        return savedNetwork;
    }

    /**
     * Retrieves an SSID entry according to the given row ID
     * @param context A Context reference.
     * @param networkSsidId ID of the SSID entry to get
     * @return String representation of the local DB SSID entry
     */
    public static String getSsidById(final Context context, int networkSsidId) {
        final SsidDatabase database = new SsidDatabase(context);
        database.open();
        Cursor cursor = database.getById(networkSsidId);
        String ssid = null;
        if(cursor.moveToFirst()) {
            do {
                ssid = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return ssid;
    }

    /**
     * Returns the data in an easily-constructable list in order to be displayed on the Timeline
     * @param context A Context reference.
     */
    public static ArrayList<TimelineEvent> getAllSamples(final Context context) {
        ArrayList<TimelineEvent> samples = new ArrayList<>();
        SampleDatabase db = new SampleDatabase(context);
        db.open();
        Cursor c = db.getAll();
        if(c.getCount() > 0 && c.moveToLast()) {
            do {
                samples.add(new TimelineEvent(c.getString(2), c.getString(1), Integer.parseInt(c.getString(3))));
            } while (c.moveToPrevious());
        }
        db.close();
        return samples;
    }

    public static int removeNetwork(final Context context, final String ssid) {
        final NetworkDb db = new NetworkDb(context);
        db.open();
        int result = db.delete(ssid);
        db.close();
        return result;
    }

    /**
     * Count of measurements for all networks
     * @param context A Context reference.
     */
    public static long countSamples(final Context context) {
        SampleDatabase db = new SampleDatabase(context);
        db.open();
        long count = db.count();
        db.close();
        return count;
    }

    public static boolean hasSample(final Context context, final WifiInfo wifiInfo) {
        Cursor c;
        SampleDatabase db = new SampleDatabase(context);
        db.open();
        c = db.findBySsid(wifiInfo.getSSID());
        boolean found = c != null && c.getCount() >= 1;
        c.close();
        db.close();
        return found;
    }

    public static ArrayList<SavedNetwork> getAllNetworks(final Context context) {
        final ArrayList<SavedNetwork> networks = new ArrayList<>();
        final NetworkDb db = new NetworkDb(context);

        db.open();
        Cursor c = db.getAll();
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                networks.add(new SavedNetwork(
                        c.getString(1), c.getString(2),
                        AppHelper.decrypt(c.getString(3)), c.getString(4),
                        Boolean.parseBoolean(c.getString(5))
                ));
            } while(c.moveToNext());
        }

        db.close();
        return networks;
    }

    public static boolean isBlacklisted(final Context context, final String ssid) {
        if (ssid.equals("<unknown ssid>")) {
            throw new RuntimeException("getBlacklistedState() Must only be called when we get a real SSID. Check the calling method");
        }
        BlacklistDatabase db = new BlacklistDatabase(context);
        db.open();
        Cursor c = db.findBySsid(ssid);
        boolean found = c != null && c.getCount() >= 1;
        c.close();
        db.close();
        return found;
    }

    /**
     * Queries the local blacklist database
     * @param context A Context reference.
     * @return -1 if the SSID is unknown.
     *          0 if the network is in the blacklist
     *          1 if the network is not in the blacklist
     */
    public static int getBlacklistState(final Context context, final WifiInfo wifiInfo) {
        int blacklistState = 1;
        if (wifiInfo.getSSID().equals("<unknown ssid>")) {
            blacklistState = -1;
        } else {
            BlacklistDatabase db = new BlacklistDatabase(context);
            db.open();
            Cursor c = db.findBySsid(wifiInfo.getSSID());
            // A match means the network is blacklisted
            if (c != null && c.getCount() >= 1) {
                blacklistState = 0;
            }
            c.close();
            db.close();
        }
        return blacklistState;
    }

    public static boolean hasDatabaseEntries(final Context context) {
        SsidDatabase db = new SsidDatabase(context);
        db.open();
        int numSsids = db.count();
        db.close();
        return numSsids > 0;
    }

    /**
     * @return true if the network of the given WifiInfo is saved in the local database.
     */
    public static boolean isSavedNetwork(final Context context, final WifiInfo wifiInfo) {
        return findNetwork(context, wifiInfo.getSSID()) != null;
    }

    /**
     * Queries the local SSID database of known public networks.
     * @param ssid The SSID, with or without the quotes WifiInfo puts around it.
     */
    public static boolean isKnownSsid(final Context context, final String ssid) {
        final SsidDatabase db = new SsidDatabase(context);
        db.open();
        Cursor c = db.findBySsid(ssid.replace("\"", ""));
        boolean known = c.getCount() > 0;
        c.close();
        db.close();
        return known;
    }

    /**
     * Records the outcome of a sign-in: a successful one (internetState 1) becomes a sample.
     */
    public static void saveSignInResult(final Context context, final int internetState, final WifiInfo wifiInfo) {
        if (internetState == 1) {
            recordSample(context, wifiInfo.getRssi(), wifiInfo);
        }
    }

}
