/*
 * Exercises MainActivity under Robolectric: the first-run redirects, the drawer and its four
 * pages, the options menu, dialogs, a notification tap, service intents and sign-in history.
 * prepare points WifiNetworkUtil.connectivityCheckUrl at a local HTTP server that answers every
 * path with the status in checkAnswer, so connectivity checks never leave the machine. It also
 * registers the sign-in service's binder. cleanUp must run afterwards to destroy launched
 * activities, wait for app threads and restore the URL. Connectivity results arrive from real
 * threads, so tests that need them poll with waitFor instead of a single idle.
 */
package com.valvovo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.preference.PreferenceActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;
import com.valvovo.beta.R;
import com.valvovo.database.SsidDatabase;
import com.valvovo.model.SavedNetwork;
import com.valvovo.notification.BlackListNetworkNotification;
import com.valvovo.service.WifiSignInService;
import com.valvovo.ui2.InfoFragment;
import com.valvovo.ui2.SavedNetworksFragment;
import com.valvovo.ui2.TimelineFragment;
import com.valvovo.ui2.WelcomeFragment;
import com.valvovo.util.AppHelper;
import com.valvovo.util.WifiDbHelper;
import com.valvovo.util.WifiNetworkUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The helpers and fields are static and public so code outside this class can set up and drive the
 * same environment; prepare and cleanUp reset them around each test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the real check URL between prepare and cleanUp, because the URL is a static field that
     * outlives any one test.
     */
    static String savedCheckUrl;
    /**
     * Controllers for cleanUp to destroy; open adds each one before setup, so one whose setup
     * throws is still destroyed.
     */
    public static final List<ActivityController<?>> launched = new ArrayList<>();
    public static HttpServer checkServer;
    /** What the local connectivity check answers (204 = internet, 200 = limited). */
    public static volatile int checkAnswer;
    /**
     * Created in prepare for each test; tests call its onStartCommand directly to feed it intents.
     */
    static WifiSignInService service;
    public static Application app;

    @Before
    public void setUp() throws IOException {
        prepare();
    }

    @After
    public void tearDown() throws InterruptedException {
        cleanUp();
    }

    /** A local connectivity check and the sign-in service's binder, as StartApp registers it. */
    public static void prepare() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Reset each time because a test may leave it at 200.
        checkAnswer = 204;
        // Port 0 lets the system pick a free port, which is read back below; backlog 0 means the
        // default.
        checkServer = HttpServer.create(new InetSocketAddress(0), 0);
        checkServer.createContext("/", ex -> {
            // Length -1 sends no body, so the reply is only the status line and headers.
            ex.sendResponseHeaders(checkAnswer, -1);
            ex.close();
        });
        checkServer.start();
        savedCheckUrl = WifiNetworkUtil.connectivityCheckUrl;
        // The context is /, so any path gets the same answer; only the port differs between runs.
        WifiNetworkUtil.connectivityCheckUrl = "http://localhost:" + checkServer.getAddress().getPort() + "/generate_204";
        // Granted before any activity starts, so a coarse-location permission check passes without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        service = Robolectric.setupService(WifiSignInService.class);
        // Robolectric binds nothing itself; this hands the same binder to every bind for that
        // component, so the activity reaches the service instance held here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WifiSignInService.class), service.onBind(null));
    }

    /** Destroys what the test launched, waits for the app's threads, restores the check URL. */
    public static void cleanUp() throws InterruptedException {
        for (ActivityController<?> c : launched) c.destroy();
        launched.clear();
        // A thread other than this one that has a frame from the app's package is app work still
        // running, such as a connectivity check. Joining it for up to 15 seconds keeps it from
        // reaching the next test's server or URL.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (t != Thread.currentThread() && e.getClassName().startsWith("com.valvovo.")) {
                    t.join(15000);
                    // One matching frame is enough; the break keeps the same thread from being
                    // joined again.
                    break;
                }
            }
        }
        // Restored only after the joins, so a check still running uses the local server rather
        // than the real URL.
        WifiNetworkUtil.connectivityCheckUrl = savedCheckUrl;
        checkServer.stop(0);
    }

    /** The state a past run leaves: intro seen, SSID database filled, optionally signed in. */
    public static void pastRun(boolean signedIn) {
        // Stored as the string false; MainActivity writes the same value on a first run, as the
        // first test asserts.
        AppHelper.saveSetting(app, "SETTING_KEY_IS_FIRST_TIME_OPENING_APP", "false");
        SsidDatabase db = new SsidDatabase(app);
        db.open();
        // One SSID row is enough to skip SettingUpActivity, which an empty database leads to.
        db.insert("Free WiFi");
        db.close();
        // Without the sign-in, MainActivity starts GoogleSignInActivity instead, as
        // withoutAccountStartsSignIn shows.
        if (signedIn) GoogleSignIn.signIn(app, "ada@example.com", "ada lovelace");
    }

    public static MainActivity launch() {
        pastRun(true);
        return open(MainActivity.class, null);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent makes Robolectric build a default intent for the class.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        launched.add(c);
        c.setup();
        // Drains what setup posted, so the returned activity has run its queued main-thread work;
        // background threads are not waited for.
        idle();
        return c.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers come from real threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round drains the main looper first, so work posted from worker threads reaches the
        // UI before the condition is read; at 20 ms a round, 15 seconds allow roughly 750 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // Fails only when the condition is still false after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static WifiInfo wifiInfo(String ssid, int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo s = shadowOf(info);
        s.setSSID(ssid);
        // Fixed values that tests read back: link speed 54 appears on the home page as 54Mbps, and
        // the MAC appears as typed.
        s.setBSSID("00:11:22:33:44:55");
        s.setRssi(rssi);
        s.setLinkSpeed(54);
        s.setMacAddress("02:00:00:aa:bb:cc");
        return info;
    }

    /** Connects Robolectric's Wi-Fi to this network and makes Wi-Fi the active network. */
    public static WifiInfo onWifi(String ssid) {
        WifiInfo info = wifiInfo(ssid, -50);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the address as a little-endian int: the bytes C0 A8 01 01, read lowest
        // first, give the dotted form the home page test expects.
        dhcp.serverAddress = 0x0101A8C0; // 192.168.1.1
        shadowOf(wm).setDhcpInfo(dhcp);
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        return info;
    }

    static void setActiveNetwork(int type) {
        // Subtype 0 and available true; passing TYPE_MOBILE instead makes the check button report
        // that the device is not on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static String dialogText() {
        // Casts the most recently shown dialog; String.valueOf turns a missing message into the
        // text null.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    public static Intent nextStarted(Class<?> cls) {
        // Each call takes the next recorded start off a queue, so successive calls check starts in
        // the order they happened; a null class checks only that something started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (cls != null) assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first, parent before children; the first match wins, and null comes back when
        // there is none.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses a dialog button; the dialog delivers the press through the main looper. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    public static android.app.Fragment page(MainActivity main, int index) {
        ViewGroup pager = main.findViewById(R.id.container);
        // All pages must already exist as pager children; the first drawer test asserts there are
        // four.
        return main.getFragmentManager().findFragmentById(pager.getChildAt(index).getId());
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws if the id is missing or does not name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CharSequence title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle();
    }

    /** Taps the drawer row that shows this menu item. */
    private static void tapDrawer(MainActivity main, int itemId) {
        ArrayList<View> rows = new ArrayList<>();
        // Rows are found by their visible title, because a menu item is not itself a view; the
        // first matching view is clicked.
        main.navigationView.findViewsWithText(rows, main.navigationView.getMenu().findItem(itemId).getTitle(),
                View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // Idles so anything the click posted runs before the caller checks the page.
        idle();
    }

    private static void assertPage(MainActivity main, int itemId, int page, String title) {
        tapDrawer(main, itemId);
        assertEquals(page, ((android.support.v4.view.ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertEquals(title, title(main));
    }

    /**
     * Only create() runs, so the redirect and the finish must already happen there. The first
     * launch stores the first-time flag as false, so the second launch passes it and, with an
     * empty SSID database, goes to SettingUpActivity.
     */
    @Test
    public void firstRunGoesToIntroThenEmptySsidDatabaseGoesToSettingUp() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        launched.add(first);
        first.create();
        nextStarted(IntroActivity.class);
        assertEquals("false", AppHelper.getSetting(app, "SETTING_KEY_IS_FIRST_TIME_OPENING_APP", null));
        assertTrue(first.get().isFinishing());

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        launched.add(second);
        second.create();
        nextStarted(SettingUpActivity.class);
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void showsDrawerFourPagesAndTheSignedInAccount() {
        MainActivity main = launch();
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.container);
        Class<?>[] pages = {WelcomeFragment.class, SavedNetworksFragment.class, TimelineFragment.class, InfoFragment.class};
        // All four pages exist as children at once, not just the visible one.
        assertEquals(4, pager.getChildCount());
        for (int i = 0; i < 4; i++) assertEquals(pages[i], page(main, i).getClass());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_home).isChecked());
        assertEquals("Wi-Fi Sign-In", title(main));
        View header = main.navigationView.getHeaderView(0);
        // trim is needed because the name is shown with a trailing space, as the next test checks
        // exactly.
        assertEquals("Ada Lovelace", text(header, R.id.user_name).trim());
        assertEquals("ada@example.com", text(header, R.id.textView));
        // Nothing was started, so a signed-in past run causes no redirect.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accountNameWithExtraSpacesShowsItsWords() {
        pastRun(true);
        GoogleSignIn.signIn(app, "grace@example.com", " grace  hopper");
        MainActivity main = open(MainActivity.class, null);
        // Leading and doubled spaces vanish, and each word is capitalized and followed by one
        // space, so two words end in a trailing space.
        assertEquals("Grace Hopper ", text(main.navigationView.getHeaderView(0), R.id.user_name));
    }

    @Test
    public void withoutAccountStartsSignIn() {
        pastRun(false);
        open(MainActivity.class, null);
        nextStarted(GoogleSignInActivity.class);
    }

    @Test
    public void drawerPagesSwitchWithTitlesAndTheDrawerCloses() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened first so the test can check that the first tap closes it.
        drawer.openDrawer(GravityCompat.START);
        assertPage(main, R.id.nav_networks, 1, "Networks");
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertPage(main, R.id.nav_about, 3, "About");
        assertPage(main, R.id.nav_history, 2, "History");
        assertPage(main, R.id.nav_home, 0, "Wi-Fi Sign-In");
        // The chat item moves to page 2 like History but leaves the title unchanged, still Wi-Fi
        // Sign-In after Home.
        assertPage(main, R.id.nav_chat, 2, "Wi-Fi Sign-In");
    }

    @Test
    public void drawerOpensHelpShareSettingsAndFeedback() {
        MainActivity main = launch();
        tapDrawer(main, R.id.nav_help);
        Intent help = nextStarted(null);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(app.getString(R.string.website_url), help.getDataString());
        tapDrawer(main, R.id.nav_share_menu);
        Intent share = nextStarted(null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        tapDrawer(main, R.id.nav_settings);
        assertSettingsIntent(nextStarted(SettingsActivity.class));
        tapDrawer(main, R.id.nav_feddback);
        nextStarted(FeedbackActivity.class);
    }

    private static void assertSettingsIntent(Intent intent) {
        // Settings opens straight into the general preference fragment with no header list, from
        // both the drawer and the menu.
        assertEquals(SettingsActivity.GeneralPreferenceFragment.class.getName(),
                intent.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
        assertTrue(intent.getBooleanExtra(PreferenceActivity.EXTRA_NO_HEADERS, false));
    }

    @Test
    public void menuOpensSettingsAndTheSimulateScreens() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertSettingsIntent(nextStarted(SettingsActivity.class));
        shadowOf(main).clickMenuItem(R.id.sim_signin);
        nextStarted(SimulateSignInActivity.class);
        shadowOf(main).clickMenuItem(R.id.sim_add_network);
        nextStarted(SimulateAddNetworkActivity.class);
    }

    @Test
    public void sampleNetworksMenuAddsTwelveOnce() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.dummy_networks);
        // Clicked twice, yet only twelve networks exist, so the second click adds none.
        shadowOf(main).clickMenuItem(R.id.dummy_networks);
        ArrayList<SavedNetwork> networks = WifiDbHelper.getAllNetworks(app);
        assertEquals(12, networks.size());
        assertEquals("OXFORD-STUDENT", networks.get(0).getSsid());
        assertEquals("sign-in data oxford", networks.get(0).getSignInData());
        assertTrue(networks.get(0).isHidden());
        assertEquals("2-Pal Hotel", networks.get(11).getSsid());
        assertEquals("sign-in data Pal", networks.get(11).getSignInData());
    }

    @Test
    public void menuStartsTheServiceAndSaysHelloToTheBoundOne() {
        MainActivity main = launch();
        // Drops starts recorded during launch, so the next started service is the one the menu
        // caused.
        shadowOf(app).clearStartedServices();
        shadowOf(main).clickMenuItem(R.id.force_strt_service);
        assertEquals(WifiSignInService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.say_helloo);
        // The toast shows only after idle, so the reply is posted to the main looper.
        idle();
        assertEquals("hello!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkSubscriptionWithoutPurchaseOffersThePlans() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.check_subscription);
        // No purchase is recorded, so the dialog offers the plans, and its positive button opens
        // the verification screen.
        assertEquals(app.getString(R.string.start_trial_list), dialogText());
        press(Dialog.BUTTON_POSITIVE);
        nextStarted(SubscriptionVerificationActivity.class);
    }

    @Test
    public void checkSubscriptionWithPurchaseSaysActive() {
        // A purchase is recorded before launch, so the same menu item reports an active
        // subscription.
        BillingClient.addTestPurchase(app, "yearly");
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.check_subscription);
        assertEquals(app.getString(R.string.active_sub), dialogText());
    }

    @Test
    public void checkButtonToastsTheConnectionState() throws InterruptedException {
        onWifi("Cafe");
        MainActivity main = launch();
        View button = main.findViewById(R.id.ftb);
        button.performClick();
        // Status 204 from the local server reads as full internet; the check runs on a worker
        // thread, hence waitFor.
        waitFor(() -> app.getString(R.string.unlimited_net).equals(ShadowToast.getTextOfLatestToast()));
        // 200 instead of 204 reads as limited internet.
        checkAnswer = 200;
        button.performClick();
        waitFor(() -> app.getString(R.string.limited_net).equals(ShadowToast.getTextOfLatestToast()));
        // With mobile as the active network, the toast says not on Wi-Fi.
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        button.performClick();
        waitFor(() -> app.getString(R.string.not_on_wifi).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homePageShowsTheWifiDetails() throws InterruptedException {
        // The SSID carries quotes as Android reports it; the page shows it without them.
        onWifi("\"Cafe\"");
        MainActivity main = launch();
        waitFor(() -> text(main, R.id.title_card).equals(app.getString(R.string.you_have_net_con)));
        assertEquals("Cafe", text(main, R.id.value_network));
        assertEquals("54Mbps", text(main, R.id.value_net_speed));
        // Comes from the DhcpInfo server address set in onWifi.
        assertEquals("192.168.1.1", text(main, R.id.value_server_address));
        assertEquals("02:00:00:aa:bb:cc", text(main, R.id.value_mac_address));
    }

    /**
     * Polls without idling so the home page update stays queued, then takes the controller out of
     * launched and destroys it so cleanUp does not destroy it twice. The final idle runs the
     * update against a destroyed activity, and the test passes if nothing throws.
     */
    @Test
    public void leavingWithAHomePageUpdateQueuedIsNoCrash() throws InterruptedException {
        onWifi("\"Cafe\"");
        launch();
        long end = System.currentTimeMillis() + 15000;
        while (!queuedFrom(WelcomeFragment.class)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        launched.remove(launched.size() - 1).pause().stop().destroy();
        idle();
    }

    /** Whether the main looper holds a not yet run message posted from this class. */
    private static boolean queuedFrom(Class<?> cls) {
        // Walks MessageQueue's private linked list through mMessages and next while holding the
        // queue's own lock, which enqueueing also takes, so the list cannot change during the
        // walk.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // Anonymous classes and lambdas defined in a class have names that start with its
                // name, such as WelcomeFragment$1, so runnables it posted match.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(cls.getName())) return true;
            }
        }
        return false;
    }

    @Test
    public void blacklistNotificationTapConfirmsAndBlacklists() {
        launch();
        WifiInfo hotel = wifiInfo("Hotel", -60);
        BlackListNetworkNotification.show(app, hotel, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // show posts the notification under tag BlackListNetwork with id 0.
        Notification n = shadowOf(nm).getNotification("BlackListNetwork", 0);
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> c = (ActivityController<MainActivity>) launched.get(0);
        c.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.blacklist_desc), dialogText());
        find(dialog.getWindow().getDecorView(), CheckBox.class).performClick();
        // a checked "don't show again" turns the confirmation off
        assertEquals("false", AppHelper.getSetting(app, "SETTING_KEY_SHOW_BLACKLIST_CINFORMATION", null));
        // Checking the box changes only the setting; the SSID is blacklisted only when the
        // positive button is pressed.
        assertFalse(WifiDbHelper.isBlacklisted(app, hotel.getSSID()));
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(WifiDbHelper.isBlacklisted(app, hotel.getSSID()));
    }

    @Test
    public void serviceMessageTwoReloadsTheSavedNetworksPage() {
        MainActivity main = launch();
        ViewGroup blacklist = main.findViewById(R.id.recycler_view_blacklisted);
        assertEquals(0, blacklist.getChildCount());
        // The intent goes straight to the service, and the running activity's blacklist then shows
        // the network; idle lets the list redraw.
        Intent intent = AppHelper.getSignInIntent(app).setAction("ACTION_BLACLIST_NETWORK")
                .putExtra("EXTRA_WIFI_INFI", AppHelper.toJson(wifiInfo("Hotel", -60)));
        service.onStartCommand(intent, 0, 1);
        idle();
        assertEquals(1, blacklist.getChildCount());
        assertEquals(wifiInfo("Hotel", -60).getSSID(), text(blacklist, R.id.blacklist_ssid));
    }

    @Test
    public void historyListsSuccessfulSignInsNewestFirst() {
        WifiInfo a = wifiInfo("A", -50), b = wifiInfo("B", -70);
        WifiDbHelper.addNetwork(app, a.getSSID(), a.getBSSID(), "", "user=a", "false");
        WifiDbHelper.addNetwork(app, b.getSSID(), b.getBSSID(), "", "user=b", "false");
        // Three results but two rows: A's 0 result adds none, and B, the later success, comes
        // first.
        WifiDbHelper.saveSignInResult(app, 1, a);
        WifiDbHelper.saveSignInResult(app, 1, b);
        WifiDbHelper.saveSignInResult(app, 0, a);
        MainActivity main = launch();
        ViewGroup rows = main.findViewById(R.id.timeline_list);
        assertEquals(2, rows.getChildCount());
        assertEquals(b.getSSID(), text(rows.getChildAt(0), R.id.timeline_ssid));
        assertEquals(a.getSSID(), text(rows.getChildAt(1), R.id.timeline_ssid));
        // With rows present, the empty-list placeholder is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.timeline_empty).getVisibility());
    }

    @Test
    public void ratingFromTheAboutPageOpensStoreFromFourStarsElseFeedback() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_rate).performClick();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        // Four stars with the positive button open the store page for this package.
        find(rating.getWindow().getDecorView(), RatingBar.class).setRating(4);
        press(Dialog.BUTTON_POSITIVE);
        Intent store = nextStarted(null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + app.getPackageName()));
        // Calls the dialog callback directly with three stars and a text, which leads to the
        // feedback screen instead.
        main.onPositiveButtonClicked(3, "meh");
        nextStarted(FeedbackActivity.class);
    }
}
