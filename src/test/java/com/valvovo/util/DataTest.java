/*
 * Robolectric tests of the app's data helpers against the application context. They cover
 * WifiDbHelper's saved-network, blacklist, sample and known-SSID tables, along with the hex
 * cipher, SavedNetwork JSON, RetryTimeouts, day parsing, settings and IP formatting. Each test
 * writes through the helpers, then reads back through them or through the lower-level NetworkDb
 * and SsidDatabase, checking both the stored form and the returned values. Several assertions,
 * such as hasDatabaseEntries being false at the start, assume each test begins with empty tables.
 * The wifi() helper builds WifiInfo objects with a fixed BSSID, so the cases differ only by SSID
 * and signal level.
 */
package com.valvovo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiInfo;

import com.valvovo.data.SettingsStore;
import com.valvovo.database.NetworkDb;
import com.valvovo.database.SsidDatabase;
import com.valvovo.model.SavedNetwork;
import com.valvovo.model.TimelineEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Sign-in data in query-string form; the tests check that its stored form differs from this
     * text.
     */
    private static final String SIGN_IN = "username=alice&password=s3cret";

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A null ssid leaves the SSID unset, so getSSID reports "<unknown ssid>", which
     * blacklistFromNotificationExtra relies on.
     */
    private static WifiInfo wifi(String ssid, int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(rssi);
        return info;
    }

    // Job 1: save, find (sign-in data decrypted, stored encrypted), list, remove.
    @Test
    public void savedNetworkIsFoundListedAndRemoved() throws Exception {
        WifiInfo hotel = wifi("Hotel", -50);
        // getSSID wraps the name in quotes, so the network is stored as "\"Hotel\"", the same form
        // findNetwork is called with below.
        WifiDbHelper.addNetwork(ctx, hotel.getSSID(), "aa:bb:cc:dd:ee:ff", "wpa-pass", SIGN_IN, "false");
        // A missing BSSID and passphrase are allowed, and the hidden flag is passed as the string
        // "true".
        WifiDbHelper.addNetwork(ctx, "\"Campus\"", null, null, "id=7", "true");

        SavedNetwork found = WifiDbHelper.findNetwork(ctx, "\"Hotel\"");
        assertEquals("\"Hotel\"", found.getSsid());
        assertEquals("aa:bb:cc:dd:ee:ff", found.getBssid());
        assertEquals(SIGN_IN, found.getSignInData());
        assertEquals("wpa-pass", found.getPassphrase());
        assertFalse(found.isHidden());
        assertTrue(WifiDbHelper.isSavedNetwork(ctx, hotel));

        NetworkDb db = new NetworkDb(ctx);
        db.open();
        Cursor c = db.findBySsid("\"Hotel\"");
        assertTrue(c.moveToFirst());
        // Column 3 holds the sign-in data exactly as HexAesCipher.encrypt gives it, so encrypting
        // the same text must give the same hex every time for this to match.
        assertEquals(HexAesCipher.encrypt(SIGN_IN), c.getString(3));
        c.close();
        db.close();

        List<SavedNetwork> all = WifiDbHelper.getAllNetworks(ctx);
        assertEquals(2, all.size());
        // The list follows insertion order, so Campus, which was added second, is at index 1.
        assertEquals("\"Campus\"", all.get(1).getSsid());
        assertEquals("id=7", all.get(1).getSignInData());
        assertTrue(all.get(1).isHidden());

        // The result is the number of rows deleted: 1 the first time, then 0 once Hotel is gone.
        assertEquals(1, WifiDbHelper.removeNetwork(ctx, "\"Hotel\""));
        assertNull(WifiDbHelper.findNetwork(ctx, "\"Hotel\""));
        assertFalse(WifiDbHelper.isSavedNetwork(ctx, hotel));
        assertEquals(1, WifiDbHelper.getAllNetworks(ctx).size());
        assertEquals(0, WifiDbHelper.removeNetwork(ctx, "\"Hotel\""));
    }

    // Job 2: the notification's extra blacklists exactly that network.
    @Test
    public void blacklistFromNotificationExtra() {
        WifiInfo bad = wifi("Cafe", -60);
        // The notification passes the network as the JSON of its WifiInfo under this extra key.
        Intent intent = new Intent().putExtra("EXTRA_WIFI_INFI", AppHelper.toJson(bad));
        AppHelper.blacklistNetwork(ctx, intent);

        WifiInfo other = wifi("Library", -60);
        WifiInfo unknown = wifi(null, -60);
        assertEquals("<unknown ssid>", unknown.getSSID());

        // Only the blacklisted network gets state 0; another known SSID gets 1, and the unknown
        // SSID gets -1.
        assertEquals(0, WifiDbHelper.getBlacklistState(ctx, bad));
        assertEquals(1, WifiDbHelper.getBlacklistState(ctx, other));
        assertEquals(-1, WifiDbHelper.getBlacklistState(ctx, unknown));
        assertTrue(AppHelper.isBlacklisted(ctx, bad));
        assertFalse(AppHelper.isBlacklisted(ctx, other));
        assertFalse(AppHelper.isBlacklisted(ctx, unknown));
        assertTrue(WifiDbHelper.isBlacklisted(ctx, "\"Cafe\""));
        assertFalse(WifiDbHelper.isBlacklisted(ctx, "\"Library\""));
        // Passing the unknown-SSID text directly throws, while AppHelper.isBlacklisted answers
        // false for a WifiInfo carrying that SSID.
        assertThrows(RuntimeException.class, () -> WifiDbHelper.isBlacklisted(ctx, "<unknown ssid>"));
    }

    // Job 3: only a successful sign-in (state 1) becomes a sample; history is newest first.
    @Test
    public void signInResultsBecomeSamples() {
        WifiInfo hotel = wifi("Hotel", -42);
        WifiInfo campus = wifi("Campus", -70);
        WifiDbHelper.addNetwork(ctx, hotel.getSSID(), null, null, SIGN_IN, "false");
        WifiDbHelper.addNetwork(ctx, campus.getSSID(), null, null, SIGN_IN, "false");

        // States 0 and -1 store nothing, so the count stays 0.
        WifiDbHelper.saveSignInResult(ctx, 0, hotel);
        WifiDbHelper.saveSignInResult(ctx, -1, hotel);
        assertEquals(0, WifiDbHelper.countSamples(ctx));
        assertFalse(WifiDbHelper.hasSample(ctx, hotel));

        WifiDbHelper.saveSignInResult(ctx, 1, hotel);
        WifiDbHelper.saveSignInResult(ctx, 1, campus);
        assertEquals(2, WifiDbHelper.countSamples(ctx));
        assertTrue(WifiDbHelper.hasSample(ctx, hotel));

        ArrayList<TimelineEvent> samples = WifiDbHelper.getAllSamples(ctx);
        // Campus was saved last, so it comes first; each sample keeps the RSSI the WifiInfo had
        // when it was saved.
        assertEquals("\"Campus\"", samples.get(0).getSsid());
        assertEquals(-70, samples.get(0).getLevel());
        assertEquals("\"Hotel\"", samples.get(1).getSsid());
        assertEquals(-42, samples.get(1).getLevel());
        // The time is stored as a string of epoch milliseconds, taken when the sample was saved.
        long time = Long.parseLong(samples.get(1).getTime());
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60_000);
    }

    // Job 4: the known-SSID database.
    @Test
    public void ssidDatabaseLookups() {
        assertFalse(WifiDbHelper.hasDatabaseEntries(ctx));
        SsidDatabase db = new SsidDatabase(ctx);
        db.open();
        // Names are inserted without quotes, yet the checks below find them by both quoted and
        // unquoted SSIDs.
        db.insert("FreeCity");
        long id = db.insert("Airport Wi-Fi");
        db.close();

        assertTrue(WifiDbHelper.hasDatabaseEntries(ctx));
        assertTrue(WifiDbHelper.isKnownSsid(ctx, "\"Airport Wi-Fi\""));
        assertTrue(WifiDbHelper.isKnownSsid(ctx, "FreeCity"));
        assertFalse(WifiDbHelper.isKnownSsid(ctx, "\"Home\""));
        // insert returns the new row id; looking up an id with no row gives null.
        assertEquals("Airport Wi-Fi", WifiDbHelper.getSsidById(ctx, (int) id));
        assertNull(WifiDbHelper.getSsidById(ctx, 999));
    }

    @Test
    public void cipherRoundTripIsHexAndNotPlain() throws Exception {
        String hex = AppHelper.encrypt(SIGN_IN);
        // The ciphertext is written only in uppercase hex digits.
        assertTrue(hex.matches("[0-9A-F]+"));
        assertNotEquals(SIGN_IN, hex);
        assertEquals(SIGN_IN, AppHelper.decrypt(hex));
        // parseSecurity also turns the hex back into the plain sign-in data.
        assertEquals(SIGN_IN, AppHelper.parseSecurity(hex));
        // decrypt throws on this input rather than returning text.
        assertThrows(RuntimeException.class, () -> AppHelper.decrypt("00FF"));
    }

    @Test
    public void savedNetworkJsonRoundTrips() {
        SavedNetwork one = new SavedNetwork("\"Hotel\"", "aa:bb", SIGN_IN, "pw", true);
        SavedNetwork back = AppHelper.parseSavedNetwork(AppHelper.toJson(one));
        assertNetwork(one, back);

        SavedNetwork bare = new SavedNetwork("\"Campus\"", null, "id=7", null, false);
        // Order and null fields survive the round trip, and an empty list comes back empty.
        String text = AppHelper.serializeNetworks(new ArrayList<>(Arrays.asList(one, bare)));
        ArrayList<SavedNetwork> list = AppHelper.deserializeNetworks(text);
        assertEquals(2, list.size());
        assertNetwork(one, list.get(0));
        assertNetwork(bare, list.get(1));
        assertEquals(0, AppHelper.deserializeNetworks(AppHelper.serializeNetworks(new ArrayList<>())).size());
    }

    private static void assertNetwork(SavedNetwork want, SavedNetwork got) {
        assertEquals(want.getSsid(), got.getSsid());
        assertEquals(want.getBssid(), got.getBssid());
        assertEquals(want.getSignInData(), got.getSignInData());
        assertEquals(want.getPassphrase(), got.getPassphrase());
        assertEquals(want.isHidden(), got.isHidden());
    }

    @Test
    public void retryTimeoutBranches() {
        assertEquals(12_000, RetryTimeouts.getTimeout(1, 0));
        assertEquals(2_000, RetryTimeouts.getTimeout(0, 1));
        assertEquals(8_000, RetryTimeouts.getTimeout(1, 1));
        assertEquals(4_000, RetryTimeouts.getTimeout(-1, 1));
        // The first argument is accepted only from -1 to 1; a value of 2 throws.
        assertThrows(RuntimeException.class, () -> RetryTimeouts.getTimeout(2, 1));
    }

    // The service's expiry check compares against this day; it lies in the past.
    @Test
    public void expiryDayIsThatMidnight() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, so after set the calendar holds midnight at the start of
        // that day in the default time zone, which toTimestamp must match.
        day.clear();
        day.set(2018, Calendar.NOVEMBER, 30);
        long stamp = AppHelper.toTimestamp("2018-11-30");
        assertEquals(day.getTimeInMillis(), stamp);
        assertTrue(stamp < System.currentTimeMillis());
        // Only the year-month-day form with dashes is parsed; a day-first form with slashes
        // throws.
        assertThrows(RuntimeException.class, () -> AppHelper.toTimestamp("30/11/2018"));
    }

    @Test
    public void freshInstallIsFirstRunAndSettingsPersist() {
        String key = "SETTING_KEY_IS_FIRST_TIME_OPENING_APP";
        // With nothing saved yet, the value read back parses as true, marking a first run.
        assertTrue(Boolean.parseBoolean(AppHelper.getSetting(ctx, key, SettingsStore.DEFAULT_VALUE)));
        AppHelper.saveSetting(ctx, key, String.valueOf(false));
        assertEquals("false", AppHelper.getSetting(ctx, key, SettingsStore.DEFAULT_VALUE));
        // A new SettingsStore sees the saved value, so saveSetting writes through the store.
        assertEquals("false", new SettingsStore(ctx).get(key, null));
    }

    @Test
    public void formatIpAddressLowByteFirstAndZeroIsNone() {
        assertEquals("192.168.1.20", AppHelper.formatIpAddress(ctx, 0x1401A8C0));
        assertEquals("10.0.0.255", AppHelper.formatIpAddress(ctx, 0xFF00000A));
        assertEquals(ctx.getString(com.valvovo.beta.R.string._wifi), AppHelper.formatIpAddress(ctx, 0));
    }
}
