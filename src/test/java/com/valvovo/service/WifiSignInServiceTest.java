/*
 * Robolectric tests of WifiSignInService, SignInJobService and SignInWebView against a local HTTP
 * server whose /generate_204 answers with the status held in answer. Internet checks therefore see
 * 204 by default and 200 when a test sets it. setUp points WifiNetworkUtil.connectivityCheckUrl at
 * that server and builds a service whose sign-in state, fake "Hotel" Wi-Fi, connectivity manager,
 * billing and loop flag are set by hand; tearDown restores the URL and stops the server. Tests
 * drive the service through onStartCommand (start), Messenger messages (send) and direct calls.
 * They then check notifications by tag and id (shown), the databases and service fields, running
 * the main looper with idle or await.
 */
package com.valvovo.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;
import com.valvovo.database.SampleDatabase;
import com.valvovo.database.SsidDatabase;
import com.valvovo.model.SignInState;
import com.valvovo.notification.BlackListNetworkNotification;
import com.valvovo.notification.MaxFailedSignInNotification;
import com.valvovo.util.AppHelper;
import com.valvovo.util.WifiDbHelper;
import com.valvovo.util.WifiNetworkUtil;
import com.valvovo.view.SignInWebView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

/** The sign-in service behind the licence check, its job service and its sign-in web view. */
@RunWith(RobolectricTestRunner.class)
public class WifiSignInServiceTest {

    /**
     * The data is form-encoded: "%26" decodes to "&", so the password written into the page is
     * "s&3cret", as the saved-network test asserts.
     */
    private static final String SIGN_IN_DATA = "username=alice&password=s%263cret";
    /**
     * Tests write this while the server's handler thread reads it, hence volatile; because it is
     * static, every setUp resets it to 204.
     */
    private static volatile int answer = 204;

    private HttpServer server;
    private String defaultUrl;
    private Application app;
    private NotificationManager nm;
    private WifiSignInService service;

    @Before
    public void setUp() throws Exception {
        answer = 204;
        // Port 0 lets the system pick a free port, which is read back below to build the URL; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        // A response length of -1 sends the status with no body, then the exchange is closed.
        server.createContext("/generate_204", ex -> { ex.sendResponseHeaders(answer, -1); ex.close(); });
        server.start();
        // The URL is a static field, so its default is kept for tearDown; if it were not restored,
        // later tests would call a stopped server.
        defaultUrl = WifiNetworkUtil.connectivityCheckUrl;
        WifiNetworkUtil.connectivityCheckUrl = "http://localhost:" + server.getAddress().getPort() + "/generate_204";
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        service = Robolectric.buildService(WifiSignInService.class).create().get();
        // as onCreate would set it up if the licence had not expired
        service.signInState = new SignInState(service, System.currentTimeMillis());
        service.wifiInfo = wifi("Hotel");
        service.connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Billing is set up only after the state and Wi-Fi fields are filled, and the idle below
        // runs anything queued on the main looper during setup before a test starts.
        service.initBilling();
        // Marks the service's loop as running; tests later clear it to end the monitor thread, and
        // onDestroy clears it too.
        service.keepServiceAlive = true;
        idle();
    }

    @After
    public void tearDown() {
        WifiNetworkUtil.connectivityCheckUrl = defaultUrl;
        server.stop(0);
    }

    @Test
    public void expiredLicence_showsTheExpiredNotificationAndStops() {
        // Cancels the notifications left by setup so the check below can only find what the new
        // instance posts.
        nm.cancelAll();
        // A fresh service without the by-hand setup, so onCreate's own licence check decides. It
        // must post FailedSignIn id 0, stop itself, and leave the loop flag off and the
        // connectivity manager null.
        WifiSignInService expired = Robolectric.buildService(WifiSignInService.class).create().get();
        assertNotNull(shown("FailedSignIn", 0));
        assertTrue(shadowOf(expired).isStoppedBySelf());
        assertFalse(expired.keepServiceAlive);
        assertNull(expired.connectivityManager);

        // a notification's remove action still reaches the stopping service
        saveNetwork(service.wifiInfo);
        Intent remove = new Intent("ACTION_REMOVE_NETWORK").putExtra("parsed_network",
                AppHelper.toJson(WifiDbHelper.getNetworkByInfo(app, service.wifiInfo)));
        // Another fresh instance of the same kind gets the action through startCommand with flags
        // 0 and start id 1.
        Robolectric.buildService(WifiSignInService.class, remove).create().startCommand(0, 1);
        assertNull(WifiDbHelper.getNetworkByInfo(app, service.wifiInfo));
    }

    @Test
    public void startCommands_showAndRemoveThePersistentNotification() {
        AppHelper.saveSetting(app, "SETTING_KEY_SHOW_PERSISTENT_NOTIF", "false");
        // The start command returns START_STICKY and goes to the foreground with notification id
        // 2, even with the persistent-notification setting at "false".
        assertEquals(Service.START_STICKY, start("ACTION_START_IN_FOREGROUND", null, null));
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        start("ACTION_REMOVE_PERSISTENT_NOTIFICATION", null, null);
        assertTrue(shadowOf(service).isForegroundStopped());
        start("ACTION_SHOW_PERSISTENT_NOTIFICATION", null, null);
        assertFalse(shadowOf(service).isForegroundStopped());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void startCommands_resetSessionAndRemoveNetwork() {
        saveNetwork(service.wifiInfo);
        service.signInState.markNotificationShown(8);
        start("ACTION_RESET_SESSIONB", null, null);
        assertFalse(service.signInState.isNotificationShown(8));

        // Two failures and a posted MaxFailedSignIn notification are set up first. Removing the
        // network must then cancel tag "MaxFailedSignIn" id 7 and reset the count from 2 to 0.
        service.signInState.setFailedSignIns(2);
        MaxFailedSignInNotification.show(app, WifiDbHelper.getNetworkByInfo(app, service.wifiInfo), 1);
        String json = AppHelper.toJson(WifiDbHelper.getNetworkByInfo(app, service.wifiInfo));
        start("ACTION_REMOVE_NETWORK", "parsed_network", json);
        assertNull(WifiDbHelper.getNetworkByInfo(app, service.wifiInfo));
        assertNull(shown("MaxFailedSignIn", 7));
        assertEquals(0, service.signInState.getFailedSignIns());
    }

    @Test
    public void killCommand_stopsWithoutRestart_unlikeAPlainDestroy() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A plain onDestroy schedules an alarm whose PendingIntent targets WifiSignInService
        // again, and it clears the loop flag.
        service.onDestroy();
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(restart);
        assertEquals(WifiSignInService.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertFalse(service.keepServiceAlive); // the destroyed instance's loop ends
        // Set back on so that the check after the kill command proves the command itself clears
        // it.
        service.keepServiceAlive = true;
        start("ACTION_KILL_SERVICE", null, null);
        assertFalse(service.keepServiceAlive);
        service.onDestroy();
        // After the kill command, onDestroy must leave no alarm scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void messengerClients_getCountEchoAndBlacklistNews_untilUnregistered() {
        List<String> got = new ArrayList<>();
        // Replies arrive on a main-looper handler, so they are recorded during the idle inside
        // send.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                got.add(m.what + ":" + m.arg1);
            }
        });
        Messenger messenger = new Messenger(service.onBind(new Intent(app, WifiSignInService.class)));
        send(messenger, 1, 0, client);
        send(messenger, 3, 4, client);
        start("ACTION_BLACLIST_NETWORK", "EXTRA_WIFI_INFI", AppHelper.toJson(service.wifiInfo));
        idle();
        assertTrue(AppHelper.isBlacklisted(app, service.wifiInfo));
        send(messenger, 2, 0, client);
        send(messenger, 3, 5, client);
        // Exactly two replies arrive: "3:4" answering what 3 with arg1 4, and one "2:0". The what
        // 3 message with arg1 5, sent after the what 2 message, gets no reply.
        assertEquals("[3:4, 2:0]", got.toString());
    }

    @Test
    public void blacklistNotificationWithoutConfirmation_tapBlacklistsThroughTheService() {
        AppHelper.saveSetting(app, "SETTING_KEY_SHOW_BLACKLIST_CINFORMATION", "false");
        BlackListNetworkNotification.show(app, service.wifiInfo, 1);
        Notification n = shadowOf(nm).getNotification("BlackListNetwork", 0);
        // The saved intent is taken out of the notification's PendingIntent and handed straight to
        // onStartCommand.
        service.onStartCommand(shadowOf(n.contentIntent).getSavedIntent(), 0, 1);
        assertTrue(AppHelper.isBlacklisted(app, service.wifiInfo));
    }

    @Test
    public void messenger_resetsSessionRefreshesBillingAndSaysHello() {
        Messenger messenger = new Messenger(service.onBind(new Intent(app, WifiSignInService.class)));
        service.signInState.markNotificationShown(8);
        // Message 12 clears shown mark 8, 13 makes the recorded yearly purchase count (it does not
        // before), and 11 shows the "hello!" toast.
        send(messenger, 12, 0, null);
        assertFalse(service.signInState.isNotificationShown(8));
        BillingClient.addTestPurchase(app, "yearly");
        assertFalse(service.hasActiveSubscription());
        send(messenger, 13, 0, null);
        assertTrue(service.isYearlySubscribed());
        send(messenger, 11, 0, null);
        assertEquals("hello!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownSsid_asksForThePermissionThenForLocation() {
        // wifi(null) keeps the shadow's default SSID. Without coarse location permission only
        // AskLocationPermission is posted; once the permission is granted, AskLocation follows.
        service.wifiInfo = wifi(null);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        service.handleSignIn();
        assertNotNull(shown("AskLocationPermission", 0));
        assertNull(shown("AskLocation", 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        service.handleSignIn();
        assertNotNull(shown("AskLocation", 0));
    }

    @Test
    public void savedNetwork_signsInWithItsDataThroughTheWebView() {
        saveNetwork(service.wifiInfo);
        // With Hotel saved, handleSignIn creates signInView, which first loads the check URL;
        // onPageFinished for the login page then receives the password script.
        service.handleSignIn();
        idle();
        SignInWebView view = service.signInView;
        ShadowWebView web = shadowOf(view);
        assertEquals(WifiNetworkUtil.connectivityCheckUrl, web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(view, "http://portal.test/login");
        assertTrue(web.getLastEvaluatedJavascript().contains("input = document.getElementsByName(\"password\")[0];"
                + " if (input) { input.value = \"s&3cret\";"));
        // After a second finished page, with the server still answering 204, the view must be
        // dropped on its own, SignedIn id 5 posted and one sample stored.
        web.getWebViewClient().onPageFinished(view, "http://portal.test/welcome");
        // Step 0 runs due looper tasks without moving the clock, while the background work
        // finishes in real time.
        await(() -> service.signInView == null, 0);
        assertNotNull(shown("SignedIn", 5));
        assertEquals(1, WifiDbHelper.countSamples(app));
    }

    @Test
    public void unknownNetwork_asksToAddItOncePerSession() {
        // Hotel is not saved, so the service posts the add-network notification instead of opening
        // a web view. After that is cancelled, a second call in the same session posts nothing.
        service.handleSignIn();
        assertNotNull(shown("SignIn", 0));
        assertNull(service.signInView);
        nm.cancel("SignIn", 0);
        service.handleSignIn();
        assertNull(shown("SignIn", 0));
    }

    @Test
    public void twoFailures_stopSigningIn_andTellOnce() {
        saveNetwork(service.wifiInfo);
        // Two failed sign-ins are enough to stop the web view and post MaxFailedSignIn id 7, only
        // once per session.
        service.signInState.setFailedSignIns(2);
        service.handleSignIn();
        idle();
        assertNull(service.signInView);
        assertNotNull(shown("MaxFailedSignIn", 7));
        nm.cancel("MaxFailedSignIn", 7);
        service.handleSignIn();
        assertNull(shown("MaxFailedSignIn", 7));
    }

    @Test
    public void afterASuccessfulSignIn_signingInNeedsASubscription() {
        saveNetwork(service.wifiInfo);
        SampleDatabase samples = new SampleDatabase(app);
        samples.open();
        // A stored sample for this SSID with no purchase leads to the "subscribe" notification
        // instead of a sign-in. After a monthly test purchase and initBilling, the web view is
        // created.
        samples.insert(service.wifiInfo.getSSID(), "1", -50);
        samples.close();
        service.handleSignIn();
        idle();
        assertNull(service.signInView);
        assertNotNull(shown("subscribe", 0));

        BillingClient.addTestPurchase(app, "monthly");
        service.initBilling();
        idle();
        service.handleSignIn();
        idle();
        assertNotNull(service.signInView);
    }

    @Test
    public void fullInternet_suggestsBlacklistingOncePerSession() {
        service.tryAutoSignIn();
        assertNotNull(shown("BlackListNetwork", 0));
        nm.cancel("BlackListNetwork", 0);
        service.tryAutoSignIn();
        assertNull(shown("BlackListNetwork", 0));
        // reset() starts a new session, which allows the suggestion once more.
        service.signInState.reset();
        service.tryAutoSignIn();
        assertNotNull(shown("BlackListNetwork", 0));
    }

    @Test
    public void fullInternet_noSuggestionForUnknownSavedKnownOrBlacklistedNetworks() {
        saveNetwork(wifi("Saved"));
        SsidDatabase ssids = new SsidDatabase(app);
        ssids.open();
        ssids.insert("Known");
        ssids.close();
        WifiDbHelper.addEntry(app, wifi("Listed").getSSID(), null);
        // The null case keeps the default SSID, and the others are saved, listed in SsidDatabase,
        // or added with addEntry. The SSID is the assertion message, so a failure names its case.
        for (String ssid : new String[] {null, "Saved", "Known", "Listed"}) {
            service.wifiInfo = wifi(ssid);
            service.signInState.reset();
            service.tryAutoSignIn();
            assertNull(ssid, shown("BlackListNetwork", 0));
        }
    }

    @Test
    public void monitorLoop_skipsABlacklistedNetwork_fromItsNextRound() {
        answer = 200; // behind a portal
        saveNetwork(service.wifiInfo);
        start("ACTION_BLACLIST_NETWORK", "EXTRA_WIFI_INFI", AppHelper.toJson(service.wifiInfo));
        // The monitor thread runs against a portal answer of 200, and the test waits for its log
        // line under "SERVICE_TAG__BaseWifiService" before clearing the flag so the loop ends.
        service.startMonitorThread();
        await(() -> ShadowLog.getLogsForTag("SERVICE_TAG__BaseWifiService").stream()
                .anyMatch(log -> log.msg.equals("Current network is black listed")), 0);
        service.keepServiceAlive = false;
        idle();
        assertNull(service.signInView);
    }

    @Test
    public void newWifiNetwork_isFollowedWhenActive_andToldOfWhenCellularIsActive() {
        ConnectivityManager cm = service.connectivityManager;
        service.signInState.markNotificationShown(8);
        // WifiManager reports Campus_Guest while Wi-Fi is active, so onAvailable must copy that
        // info into the service and clear shown mark 8.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi("Campus_Guest"));
        setActiveNetwork(cm, ConnectivityManager.TYPE_WIFI);
        Network campus = cm.getActiveNetwork();
        service.registerNetworkCallback();
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        callback.onAvailable(campus);
        assertEquals("\"Campus_Guest\"", service.wifiInfo.getSSID());
        assertFalse(service.signInState.isNotificationShown(8));

        // The same network, reported while mobile is the active type, only posts WifiNotActive id
        // 6.
        setActiveNetwork(cm, ConnectivityManager.TYPE_MOBILE);
        callback.onAvailable(campus);
        assertNotNull(shown("WifiNotActive", 6));
    }

    @Test
    public void signInResults_countFailuresAndErrors_untilASuccessResetsThem() {
        saveNetwork(service.wifiInfo);
        BaseWifiService.SignInProgressListener listener = service.new SignInProgressListener();
        // State 0 counts a failed sign-in and -1 counts an error, and neither stores a sample nor
        // posts SignedIn. State 1 resets both counts to 0 and stores one sample.
        listener.onAfterSignInInternetState(0);
        listener.onAfterSignInInternetState(-1);
        assertEquals(1, service.signInState.getFailedSignIns());
        assertEquals(1, service.signInState.getErrorCount());
        assertEquals(0, WifiDbHelper.countSamples(app));
        assertNull(shown("SignedIn", 5));
        listener.onAfterSignInInternetState(1);
        assertEquals(0, service.signInState.getFailedSignIns() + service.signInState.getErrorCount());
        assertEquals(1, WifiDbHelper.countSamples(app));
    }

    @Test
    public void signInProgress_isShown_andClearedASecondAfterItEnds() {
        BaseWifiService.SignInProgressListener listener = service.new SignInProgressListener();
        listener.onProgress(40);
        // Progress is read from the SigningIn id 3 notification. With step 1000, each turn moves
        // the looper clock one second, so a removal delayed after 100 gets to run.
        await(() -> progress() == 40, 0);
        listener.onProgress(100);
        await(() -> progress() == 100, 0);
        await(() -> shown("SigningIn", 3) == null, 1000);
    }

    @Test
    public void internetCheckError_tellsOncePerSession() {
        // handleInternetLost posts UnknownState id 4 once; after it is cancelled, a second call in
        // the same session posts nothing.
        service.handleInternetLost();
        assertNotNull(shown("UnknownState", 4));
        nm.cancel("UnknownState", 4);
        service.handleInternetLost();
        assertNull(shown("UnknownState", 4));
    }

    @Test
    public void job_startsTheSignInServiceInTheForeground() {
        SignInJobService job = Robolectric.buildService(SignInJobService.class).create().get();
        // onStartJob returns false, which tells JobScheduler no work is still running, after
        // starting WifiSignInService with ACTION_START_IN_FOREGROUND; a null JobParameters is
        // accepted.
        assertFalse(job.onStartJob(null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_IN_FOREGROUND", started.getAction());
        assertEquals(WifiSignInService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void webView_reportsProgress_andWithoutALoginFormChecksTheInternetAtOnce() {
        // The view runs on its own, outside the service, with the check answering 200.
        answer = 200;
        List<Integer> progress = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        SignInWebView view = new SignInWebView(app, SIGN_IN_DATA, wifi("Cafe"));
        view.setListener(new SignInWebView.SignInListener() {
            public void onProgress(int p) { progress.add(p); }
            public void onAfterSignInInternetState(int s) { states.add(s); }
        });
        view.show();
        ShadowWebView web = shadowOf(view);
        web.getWebChromeClient().onProgressChanged(view, 30);
        assertEquals("[30]", progress.toString());
        web.getWebViewClient().onPageFinished(view, "http://cafe.test/");
        // Answering "false" to the form script means there is no login form, so the view checks at
        // once; with a 200 answer the reported state is 0.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        await(() -> !states.isEmpty(), 0);
        assertEquals("[0]", states.toString());
    }

    private static void setActiveNetwork(ConnectivityManager cm, int type) {
        // Builds connected NetworkInfo of the given type, with subtype 0 and isAvailable true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static WifiInfo wifi(String ssid) {
        // Every fake network shares one BSSID and an RSSI of -60; a null SSID leaves the shadow's
        // default in place.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-60);
        return info;
    }

    private void saveNetwork(WifiInfo info) {
        WifiDbHelper.addNetwork(app, info.getSSID(), info.getBSSID(), "", SIGN_IN_DATA, "false");
    }

    /**
     * Passes flags 0 and start id 1, and returns the service's result, such as START_STICKY.
     */
    private int start(String action, String extra, String value) {
        Intent intent = new Intent(action);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return service.onStartCommand(intent, 0, 1);
    }

    private static void send(Messenger to, int what, int arg1, Messenger replyTo) {
        // Message.obtain with a null handler leaves the target unset for Messenger.send to fill.
        // Any send exception becomes an AssertionError, and the idle afterwards runs the service's
        // handler and any reply handler, both on the main looper, before returning.
        Message msg = Message.obtain(null, what, arg1, 0);
        msg.replyTo = replyTo;
        try {
            to.send(msg);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private Notification shown(String tag, int id) {
        return shadowOf(nm).getNotification(tag, id);
    }

    /**
     * -1 marks a missing notification, distinct from a real progress of 0.
     */
    private int progress() {
        Notification n = shown("SigningIn", 3);
        return n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS);
    }

    private static void idle() {
        // Runs tasks already due on the main looper without advancing its clock, so delayed work
        // keeps waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 5 s) for background work, running the main looper, advancing it stepMillis a turn. */
    private static void await(BooleanSupplier done, long stepMillis) {
        // The condition is checked before each sleep, so one that is already true returns at once.
        // The 5 s deadline is wall time, while stepMillis moves only the looper's clock.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
        }
    }
}
