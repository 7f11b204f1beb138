/*
 * Robolectric tests that drive each secondary screen through its real views (clicks, typed text,
 * taps on preference rows) and then check what the screen leaves behind: the next started activity
 * or service, stored settings and networks, posted notifications, toasts and whether the activity
 * is finishing. Each test runs between the shared prepare() and cleanUp() from MainActivityTest.
 * The statically imported app field and helpers such as open, nextStarted, onWifi, text, find and
 * waitFor come from the same class. The local type and tap helpers turn text entry and list clicks
 * into single calls.
 */
package com.valvovo.activity;

import static com.valvovo.activity.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.valvovo.beta.R;
import com.valvovo.database.SsidDatabase;
import com.valvovo.util.AppHelper;
import com.valvovo.util.WifiDbHelper;
import com.valvovo.util.WifiNetworkUtil;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs the shared prepare() before each test, so these screens start from the same setup as
     * the main screen's tests.
     */
    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() throws Exception {
        cleanUp();
    }

    /**
     * Overwrites the whole text of the field with the given id; a view of another type fails the
     * cast, and an id missing from the layout gives a NullPointerException.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void introContinuesToMain() {
        // The second argument to open is the intent, null here; the one click must both start
        // MainActivity and finish the intro.
        IntroActivity a = open(IntroActivity.class, null);
        a.findViewById(R.id.btn_intro_continue).performClick();
        nextStarted(MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingUpFillsTheSsidDatabaseFromTheShippedFileAndGoesOn() throws Exception {
        // Opening the screen is enough, with no click: by the next lines the database is already
        // filled and MainActivity started.
        SettingUpActivity a = open(SettingUpActivity.class, null);
        long lines;
        try (InputStream in = app.getResources().openRawResource(R.raw.known_ssids)) {
            // Only lines that are not blank after trimming are counted, so a file "A\n\nB\n" gives
            // 2, and the database must hold exactly that many rows.
            lines = new String(in.readAllBytes(), "UTF-8").lines().filter(l -> !l.trim().isEmpty()).count();
        }
        SsidDatabase db = new SsidDatabase(app);
        db.open();
        assertEquals(lines, db.count());
        db.close();
        // The SSID is passed in the quoted form that WifiInfo.getSSID reports for readable names.
        assertTrue(WifiDbHelper.isKnownSsid(app, "\"Free WiFi\""));
        nextStarted(MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackSendsAMailOnlyWithText() {
        FeedbackActivity a = open(FeedbackActivity.class, null);
        // The first click happens with the field empty: nothing may start, and the field must show
        // the feedback_empty error.
        a.findViewById(R.id.btn_send_feedback).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.feedback_empty), ((EditText) a.findViewById(R.id.feedback_text)).getError().toString());
        type(a, R.id.feedback_text, " Great app ");
        a.findViewById(R.id.btn_send_feedback).performClick();
        Intent mail = nextStarted(null);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + app.getString(R.string.feedback_email)), mail.getData());
        // Surrounding spaces are trimmed: " Great app " is sent as "Great app".
        assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void googleSignInNeedsBothFieldsThenSignsInAndFinishes() {
        GoogleSignInActivity a = open(GoogleSignInActivity.class, null);
        type(a, R.id.signin_email, "ada@example.com");
        a.findViewById(R.id.btn_sign_in).performClick();
        // With only the email typed, the click must toast sign_in_missing_fields and store no
        // account.
        assertEquals(app.getString(R.string.sign_in_missing_fields), ShadowToast.getTextOfLatestToast());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        // the drawer header capitalises each word, so no empty words may be stored
        type(a, R.id.signin_name, "  ada   lovelace ");
        a.findViewById(R.id.btn_sign_in).performClick();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(app);
        assertEquals("ada@example.com", account.getEmail());
        // Trimming and collapsing runs of spaces turn "  ada   lovelace " into "ada lovelace".
        assertEquals("ada lovelace", account.getDisplayName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addNetworkSavesTheSignInDataAndStartsNoService() {
        String ssid = onWifi("Cafe").getSSID();
        AddNetworkActivity a = open(AddNetworkActivity.class, null);
        // The SSID field is already filled from the current Wi-Fi before anything is typed.
        assertEquals(ssid, text(a, R.id.add_network_ssid));
        type(a, R.id.add_network_sign_in_data, "username=alice&password=s3cret");
        // Clears services started earlier, such as while opening the screen, so the null check
        // below sees only what the save click starts.
        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.btn_save_network).performClick();
        assertEquals("username=alice&password=s3cret", WifiDbHelper.findNetwork(app, ssid).getSignInData());
        // the service stops itself behind the expiry check: a start command would hit a null session
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(a.isFinishing());
    }

    @Test
    public void simulateAddNetworkPostsTheAddNetworkNotification() {
        String ssid = onWifi("Cafe").getSSID();
        SimulateAddNetworkActivity a = open(SimulateAddNetworkActivity.class, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification("SignIn", 0);
        // Opening the screen alone posts tag "SignIn", id 0, titled with the add string, two
        // spaces and the SSID as getSSID returns it; tapping it opens AddNetworkActivity.
        assertEquals(app.getString(R.string.add) + "  " + ssid, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AddNetworkActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void simulateSignInRunsTheWebViewWithTheFirstSavedNetwork() throws Exception {
        // Two networks are saved but the device is on Cafe, so the run must use Cafe's
        // credentials.
        WifiDbHelper.addNetwork(app, "\"Cafe\"", "b1", "", "username=alice&password=s3cret", "false");
        WifiDbHelper.addNetwork(app, "\"Hotel\"", "b2", "", "room=12", "false");
        onWifi("Cafe");
        SimulateSignInActivity a = open(SimulateSignInActivity.class, null);
        // Before any page has finished, the status names the network with a count of 0.
        assertEquals(app.getString(R.string.sim_progress, "\"Cafe\"", 0), text(a, R.id.sim_status));
        WebView web = find(a.findViewById(R.id.sim_web_container), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(WifiNetworkUtil.connectivityCheckUrl, shadow.getLastLoadedUrl());
        // The shadow WebView loads no page, so the test fires onPageFinished itself to trigger the
        // form-filling script.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // Both values from the saved data must appear in the script as quoted JavaScript strings.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"alice\""));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"s3cret\""));
        // no login form on this page: the view checks the internet (the local check answers 204)
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        // The status changes only once that internet check ends, so the test polls instead of
        // asserting at once.
        waitFor(() -> text(a, R.id.sim_status).equals(app.getString(R.string.sim_internet_full)));
    }

    @Test
    public void settingsSwitchesChangeTheSettings() {
        AppHelper.saveSetting(app, "SETTING_KEY_APP_ENABLED", "false");
        // EXTRA_SHOW_FRAGMENT together with EXTRA_NO_HEADERS opens GeneralPreferenceFragment
        // straight away with no headers list, so it is the first fragment fetched below.
        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        SettingsActivity a = open(SettingsActivity.class, intent);
        SettingsActivity.GeneralPreferenceFragment f =
                (SettingsActivity.GeneralPreferenceFragment) a.getFragmentManager().getFragments().get(0);
        assertFalse(((SwitchPreference) f.findPreference("SETTING_KEY_APP_ENABLED")).isChecked());
        // Clears earlier starts so that each getNextStartedService below returns the service
        // started by the matching tap.
        shadowOf(app).clearStartedServices();
        // Each tap toggles the switch. This one starts on, so the first tap stores "false" and
        // sends the remove action, and the second stores "true" and sends the show action.
        tap(f, "SETTING_KEY_SHOW_PERSISTENT_NOTIF");
        assertEquals("false", AppHelper.getSetting(app, "SETTING_KEY_SHOW_PERSISTENT_NOTIF", null));
        assertEquals("ACTION_REMOVE_PERSISTENT_NOTIFICATION", shadowOf(app).getNextStartedService().getAction());
        tap(f, "SETTING_KEY_SHOW_PERSISTENT_NOTIF");
        assertEquals("true", AppHelper.getSetting(app, "SETTING_KEY_SHOW_PERSISTENT_NOTIF", null));
        assertEquals("ACTION_SHOW_PERSISTENT_NOTIFICATION", shadowOf(app).getNextStartedService().getAction());
        tap(f, "SETTING_KEY_SHOW_BLACKLIST_CINFORMATION");
        assertEquals("false", AppHelper.getSetting(app, "SETTING_KEY_SHOW_BLACKLIST_CINFORMATION", null));
        // The app switch started off from the "false" saved before opening, so one tap enables the
        // app.
        tap(f, "SETTING_KEY_APP_ENABLED");
        assertTrue(AppHelper.isAppEnabled(app));
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(SettingsActivity.GeneralPreferenceFragment f, String key) {
        // Searches every adapter row and skips rows that are not Preference objects or that carry
        // another key. Only the first match is clicked, with a null view and its position also
        // used as the id.
        ListView list = find(f.getView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when no row has the key, so a renamed or removed preference fails the test here
        // instead of the tap doing nothing.
        throw new AssertionError("no row for " + key);
    }
}
