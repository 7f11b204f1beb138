/*
 * Drives the saved-networks page of the launched main activity under Robolectric, using the static
 * helpers imported from MainActivityTest. Networks are written straight into the database through
 * WifiDbHelper, and then the page is launched or reloaded. The test reads back its recycler rows,
 * empty views and result dialogs. Backup and restore tests point the app's backup-host setting at
 * a local HTTPS server and make HttpsURLConnection trust that server by replacing the JVM-wide
 * default SSL socket factory. tearDown stops the server and puts the saved factory back, so later
 * tests are not affected.
 */
package com.valvovo.ui2;

import static com.valvovo.activity.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valvovo.activity.MainActivity;
import com.valvovo.beta.R;
import com.valvovo.model.SavedNetwork;
import com.valvovo.util.AppHelper;
import com.valvovo.util.WifiDbHelper;

import backupserver.BackupServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedNetworksFragmentTest {
    /**
     * Captured once when the class loads, before any test replaces it; the default factory is
     * static and shared by the whole JVM, so without restoring it one test's trust setting would
     * leak into the next.
     */
    private static final SSLSocketFactory defaultSslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private HttpsServer backupServer;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() throws Exception {
        cleanUp();
        // stop(0) closes the server without waiting for open exchanges, freeing its port before
        // the next test starts another.
        if (backupServer != null) backupServer.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSslFactory);
    }

    private void useBackupServer() throws Exception {
        // Port 0 lets the system choose a free port; use() reads the chosen one back from the
        // server's address.
        use(BackupServer.start(0));
    }

    private void use(HttpsServer server) throws Exception {
        backupServer = server;
        // as a device that trusts the server's certificate
        HttpsURLConnection.setDefaultSSLSocketFactory(BackupServer.sslContext().getSocketFactory());
        // For example, if the system picked port 43521, the app is told to use "localhost:43521",
        // so its requests reach this server.
        AppHelper.saveSetting(app, "SETTING_KEY_BACKUP_HOST", "localhost:" + backupServer.getAddress().getPort());
    }

    private void save(String ssid, String signInData) {
        // Every saved network gets the same BSSID and an empty passphrase, and is not hidden; the
        // restore test checks that this BSSID survives the round trip.
        WifiDbHelper.addNetwork(app, ssid, "00:11:22:33:44:55", "", signInData, "false");
    }

    private ViewGroup saved() {
        return main.findViewById(R.id.recycler_view);
    }

    private List<String> rows(int recyclerId, int textId) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = main.findViewById(recyclerId);
        // Only the children the list currently holds are read, so the result is what is on screen,
        // in display order.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i), textId));
        return rows;
    }

    /** Picks the networks page's menu item and returns the text of the dialog that ends it. */
    private String menu(int itemId) throws InterruptedException {
        // Remembered so that the wait needs a newer dialog; otherwise the previous action's result
        // dialog, such as the backup success dialog before a restore, would end it at once.
        Dialog before = ShadowDialog.getLatestDialog();
        // Dialogs showing these progress texts are passed over, so the caller gets the final
        // outcome rather than the in-progress message.
        List<String> progress = Arrays.asList(app.getString(R.string.backing_up), app.getString(R.string.restoring));
        shadowOf(main).clickMenuItem(itemId);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !progress.contains(dialogText()));
        return dialogText();
    }

    @Test
    public void listsSavedAndBlacklistedNetworksOrTheEmptyViews() {
        main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view_).getVisibility());
        assertEquals(View.GONE, saved().getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view__blacklistedv).getVisibility());

        save("\"Cafe\"", "user=a");
        // An entry given an SSID and a BSSID is a blacklisted network, listed under
        // recycler_view_blacklisted.
        WifiDbHelper.addEntry(app, "\"Hotel\"", "66:55:44:33:22:11");
        ((SavedNetworksFragment) page(main, 1)).loadNetworks();
        assertEquals(Arrays.asList("\"Cafe\""), rows(R.id.recycler_view, R.id.network_ssid));
        assertEquals(Arrays.asList("\"Hotel\""), rows(R.id.recycler_view_blacklisted, R.id.blacklist_ssid));
        assertEquals(View.GONE, main.findViewById(R.id.empty_view_).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.empty_view__blacklistedv).getVisibility());
    }

    @Test
    public void removingARowRemovesTheNetwork() {
        save("\"Cafe\"", "user=a");
        save("\"Hotel\"", "user=b");
        main = launch();
        saved().getChildAt(0).findViewById(R.id.btn_remove_network).performClick();
        assertNull(WifiDbHelper.findNetwork(app, "\"Cafe\""));
        assertEquals(Arrays.asList("\"Hotel\""), rows(R.id.recycler_view, R.id.network_ssid));
        // After the first removal, the second network has moved up to index 0.
        saved().getChildAt(0).findViewById(R.id.btn_remove_network).performClick();
        assertEquals(0, WifiDbHelper.getAllNetworks(app).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view_).getVisibility());
    }

    @Test
    public void backupWithoutNetworksSaysThereAreNone() throws Exception {
        main = launch();
        assertEquals(app.getString(R.string.no_networks_to_backup), menu(R.id.action_backup));
    }

    @Test
    public void backupThenRestoreIntoAnEmptiedDatabaseBringsTheNetworksBack() throws Exception {
        useBackupServer();
        save("\"Cafe\"", "username=alice&password=s3cret");
        save("\"Hotel\"", "room=12");
        main = launch();
        assertEquals(app.getString(R.string.backup_success), menu(R.id.action_backup));
        // Emptying the database makes the later count of 2 show that the networks came back from
        // the server.
        WifiDbHelper.removeNetwork(app, "\"Cafe\"");
        WifiDbHelper.removeNetwork(app, "\"Hotel\"");

        assertEquals(app.getString(R.string.restore_success), menu(R.id.action_restore));
        ArrayList<SavedNetwork> restored = WifiDbHelper.getAllNetworks(app);
        assertEquals(2, restored.size());
        assertEquals("username=alice&password=s3cret", WifiDbHelper.findNetwork(app, "\"Cafe\"").getSignInData());
        assertEquals("00:11:22:33:44:55", WifiDbHelper.findNetwork(app, "\"Cafe\"").getBssid());
        assertEquals("room=12", WifiDbHelper.findNetwork(app, "\"Hotel\"").getSignInData());
        assertEquals(Arrays.asList("\"Cafe\"", "\"Hotel\""), rows(R.id.recycler_view, R.id.network_ssid));
    }

    @Test
    public void restoreForAnEmailTheServerDoesNotHoldSaysNothingToRestore() throws Exception {
        useBackupServer();
        save("\"Cafe\"", "user=a");
        main = launch();
        assertEquals(app.getString(R.string.backup_success), menu(R.id.action_backup));
        // Switching the signed-in account makes the restore ask for an email that the server never
        // received a backup for.
        GoogleSignIn.signIn(app, "bob@example.com", "bob");
        assertEquals(app.getString(R.string.no_stuffto_rest), menu(R.id.action_restore));
    }

    @Test
    public void leavingTheScreenBeforeTheRestoreAnswersIsNoCrash() throws Exception {
        useBackupServer();
        main = launch();
        shadowOf(main).clickMenuItem(R.id.action_restore);
        // The newest activity is taken off the launched list and destroyed while its restore
        // request may still be in flight.
        launched.remove(launched.size() - 1).pause().stop().destroy();
        idle();
        // the answer is posted to the main looper after the screen is gone
        long end = System.currentTimeMillis() + 15000;
        // The main looper stays idle until the server's answer posts work to it; the loop polls
        // every 20 ms for up to 15000 ms, and the idle() after it runs that work against the
        // destroyed screen.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        idle();
    }

    @Test
    public void serverErrorsShowTheFailedDialogs() throws Exception {
        // a server with the backup server's certificate that answers every path with 500
        HttpsServer failing = HttpsServer.create(new InetSocketAddress(0), 0);
        // The backup server's SSL context keeps the client's trust intact, so the failure comes
        // from the 500 status and not from the TLS handshake.
        failing.setHttpsConfigurator(new HttpsConfigurator(BackupServer.sslContext()));
        failing.createContext("/", ex -> {
            // A length of -1 sends no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        use(failing);
        save("\"Cafe\"", "user=a");
        main = launch();
        assertEquals(app.getString(R.string.backup_failed), menu(R.id.action_backup));
        // The restore reports its own failure even when the backup just before it also failed.
        assertEquals(app.getString(R.string.restore_failed), menu(R.id.action_restore));
    }
}
