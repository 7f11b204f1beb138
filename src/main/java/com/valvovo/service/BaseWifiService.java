/*
 * Runs a long-lived background service that watches the current Wi-Fi connection and, when the
 * connectivity check reports no internet, opens a sign-in web view with the sign-in data saved for
 * that network. onCreate sets up billing, connectivity and location listeners, then starts a
 * background loop. Each pass of the loop checks connectivity and the blacklist state, picks an
 * action, and sleeps for a timeout from RetryTimeouts. Callbacks from the system, from bound
 * clients through a Messenger, and from start intents mostly refresh wifiInfo or reset the shared
 * SignInState, which records failures and which notifications were shown. onDestroy and
 * onTaskRemoved schedule a restart unless the service was deliberately stopped.
 */
package com.valvovo.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.valvovo.beta.R;
import com.valvovo.billing.play.BillingManager;
import com.valvovo.model.SavedNetwork;
import com.valvovo.model.SignInState;
import com.valvovo.notification.AddNetworkNotification;
import com.valvovo.notification.AskLocationNotification;
import com.valvovo.notification.AskLocationPermissionNotification;
import com.valvovo.notification.BlackListNetworkNotification;
import com.valvovo.notification.FailedSignInNotification;
import com.valvovo.notification.MaxFailedSignInNotification;
import com.valvovo.notification.ServiceActiveNotification;
import com.valvovo.notification.SignedInNotification;
import com.valvovo.notification.SigningInNotification;
import com.valvovo.notification.SubscriptionNotification;
import com.valvovo.notification.UnknownStateNotification;
import com.valvovo.notification.WifiNotActiveNotification;
import com.valvovo.util.AppHelper;
import com.valvovo.util.RetryTimeouts;
import com.valvovo.util.WifiDbHelper;
import com.valvovo.util.WifiNetworkUtil;
import com.valvovo.view.SignInWebView;

import java.util.ArrayList;
import java.util.List;

import widget.toast.styled.StyledToast;

/**
 * Subclasses supply the class used for the restart check and the handling for lost internet;
 * everything else is shared here.
 */
public abstract class BaseWifiService extends Service {

    /**
     * handleIntent compares incoming intent actions against this value, and reads the matching
     * extra under the key below.
     */
    public static String onNotifDeletedAction = "on_notif_deleted";
    public static String notifClassExtra = "notif_class";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service (the main
     * thread), so client messages and the clients list are handled on that thread.
     */
    private final Messenger messenger = new Messenger(new MessengerHandler());
    public ConnectivityManager connectivityManager;

    /**
     * Reply Messengers of bound clients, added and removed by message codes 1 and 2; a client
     * whose send fails is dropped from the list.
     */
    private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
    WifiInfo wifiInfo;

    /**
     * Volatile because the monitor thread reads it on every pass while main-thread code clears it;
     * once it is false, onDestroy does not schedule a restart and the loop ends after its current
     * pause.
     */
    volatile boolean keepServiceAlive = true;

    /**
     * Non-null only while a sign-in page is in progress; the monitor loop skips sign-in while it
     * is set, and SignInProgressListener clears it when a result arrives.
     */
    SignInWebView signInView = null;

    SignInState signInState;

    LocationProvidersReceiver locationChangedReceiver;
    ConnectivityManager.NetworkCallback networkCallback;

    Subscription subscription;
    BillingManager billingManager;

    /**
     * Written by each pass of the monitor loop and reset there; the -1 start value is one of the
     * two states that let the sign-in path run.
     */
    int blacklistState = -1;

    private String logTag = "SERVICE_TAG__" + BaseWifiService.class.getSimpleName();

    /**
     * The last arg1 received with message code 3; it is sent back to every client in a message of
     * the same code.
     */
    private int clientHash = 0;

    /**
     * Counts down so that removing a dead client at index i does not shift the clients still to be
     * visited. Returns how many sends succeeded; with three clients of which one fails, it returns
     * 2 and the list shrinks to two.
     */
    private int broadcastToClients(Message msg) {
        int counter = 0;
        for (int i=clients.size()-1; i>=0; i--) {
            try {
                clients.get(i).send(msg);
                counter++;
            } catch (RemoteException e) {
                clients.remove(i);
            }
        }
        return counter;
    }

    /**
     * The null check matters because with START_STICKY the system can restart the service with a
     * null intent, and onStartCommand passes it straight through.
     */
    private void handleIntent(Intent intent){
        if(intent != null) {
            Log.d(logTag, "Blacklist:::  hundleIntent fired with action: " + intent.getAction());
            // Both this branch and the "show persistent notification" branch use foreground id 2,
            // so a second call replaces the same notification instead of adding one.
            if ("ACTION_START_IN_FOREGROUND".equals(intent.getAction())) {
                startForeground(2, ServiceActiveNotification.build(getBaseContext(), "AAAB", 1));
                Log.d(logTag, "MyJobService:  Service started with action ACTION_START_IN_FOREGROUND");
            } else if (onNotifDeletedAction.equals(intent.getAction())) {
                String notifClass = intent.getStringExtra(notifClassExtra);
                if (notifClass != null) {
                    notifClass.equals(AddNetworkNotification.class.getSimpleName());
                }

            } else if ("ACTION_REMOVE_NETWORK".equals(intent.getAction())) {
                // The network arrives as a string extra and is parsed back into a SavedNetwork
                // before removal.
                String parsedNetwork = intent.getStringExtra("parsed_network");
                SavedNetwork savedNetwork = AppHelper.parseSavedNetwork(parsedNetwork);
                handleNetworkRemoved(savedNetwork);
            } else if ("ACTION_BLACLIST_NETWORK".equals(intent.getAction())) {
                AppHelper.blacklistNetwork(getBaseContext(), intent);
                // Tells every bound client, with code 2, that the blacklist changed.
                broadcastToClients(Message.obtain(null, 2, null));
            } else if ("ACTION_RESET_SESSIONB".equals(intent.getAction())) {
                signInState.reset();
            } else if ("ACTION_REMOVE_PERSISTENT_NOTIFICATION".equals(intent.getAction())) {
                stopForeground(true);
            } else if ("ACTION_SHOW_PERSISTENT_NOTIFICATION".equals(intent.getAction())) {
                startForeground(2, ServiceActiveNotification.build(getBaseContext(), "AAA", 1));
            } else if ("ACTION_KILL_SERVICE".equals(intent.getAction())) {
                // Cleared before stopSelf so that onDestroy treats the stop as deliberate and does
                // not schedule a restart.
                keepServiceAlive = false;
                stopSelf();
            }
        }
    }


    /**
     * Removes the network by name, confirms it with a toast, and cancels the max-failed
     * notification. Resetting signInState clears the failure count, so the next loop pass treats
     * the connection afresh.
     */
    private void handleNetworkRemoved(SavedNetwork savedNetwork){
        WifiDbHelper.removeNetwork(getBaseContext(), savedNetwork.getName());
        String removedMessage = getString(R.string.removed_) + " " + savedNetwork.getName();
        StyledToast.makeText(getBaseContext(), removedMessage, Toast.LENGTH_SHORT).show();
        MaxFailedSignInNotification.cancel(getBaseContext());
        signInState.reset();
    }

    /**
     * Reads location provider changes because Android reports the SSID as "<unknown ssid>" when
     * location is unavailable, which sends handleSignIn down its location branch.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void registerGpsReceiver(){
        locationChangedReceiver = new LocationProvidersReceiver(new LocationCallback() {
            @Override
            public void onGpsStateChanged(boolean gpsEnabled) {
                Log.d(logTag, "isGpsEnabled::: " + gpsEnabled);
                // With GPS back on, the SSID may now be readable, so wifiInfo is fetched again;
                // otherwise core modules are re-initialised.
                if(gpsEnabled){
                    // Refresh wifi info
                    wifiInfo = WifiNetworkUtil.getWifiInfo(getBaseContext());
                } else {
                    AppHelper.initCoreModules(getBaseContext());
                }

                // Runs in both cases, so notifications already marked as shown can appear again
                // for the new location state.
                signInState.reset();
            }
        });

        registerReceiver(locationChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Listens only for networks with Wi-Fi transport; onDestroy unregisters this callback.
     */
    void registerNetworkCallback() {
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                wifiInfo = WifiNetworkUtil.getWifiInfo(getBaseContext());
                // Network.toString() gives the network id as a decimal string, which
                // onNetworkChanged compares with the active network in the same form.
                onNetworkChanged(Integer.parseInt(network.toString()));
            }
        };
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }


    void initBilling() {
        subscription = new Subscription();
        billingManager = new BillingManager(this, subscription.getBillingListener());
    }

    /**
     * Only acts on API 23 and above, where getActiveNetwork exists. For example, a new network 101
     * with active network 101 resets the session; an active network 100 that uses cellular shows
     * the "WiFi not active" notification; any other active network is only logged.
     */
    public void onNetworkChanged(int newNetworkId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Network activeNetwork = connectivityManager.getActiveNetwork();
            // Check whether the new WiFi network is the active one
            if (activeNetwork != null && newNetworkId == Integer.parseInt(activeNetwork.toString())) {
                resetSession();
                return;
            }

            if (activeNetwork == null) {
                Log.e(logTag, "activeNetwork == null???");
            } else {
                Log.e(logTag, "Current WiFi network is NOT the active one:; newWifiNetwork: " + newNetworkId + " activeNetwork: " + activeNetwork.toString());
                // Check if active network uses cellular data
                NetworkCapabilities activeNetworkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    onWifiNotActive();
                } else {
                    Log.wtf(logTag, "How come?? current network is NOT active network yet active network if doesn't use Data");
                }
            }
        }
    }

    /**
     * Each notification helper here shows its notification, marks its code in signInState so the
     * loop does not show it again, and stores the same code through AppHelper.
     */
    public void handleNewWifiNetwork(WifiInfo wifiInfo) {
        AddNetworkNotification.show(getBaseContext(), wifiInfo.getSSID(), 1);
        signInState.markNotificationShown(8);
        AppHelper.saveNotificationState(getBaseContext(), 8);
    }

    public void showMessageNotification(String message) {
        AskLocationNotification.show(getBaseContext(), message, 1);
        signInState.markNotificationShown(1);
        AppHelper.saveNotificationState(getBaseContext(), 1);
    }

    // Main service loop
    void startMonitorThread() {

        // The loop blocks in AppHelper.pause, so it runs on its own thread rather than on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass starts a new timeout window, checks connectivity, reads the blacklist
                // state for the current wifiInfo, acts, and then sleeps for a timeout chosen from
                // networkState and blacklistState.
                while (keepServiceAlive) {
                    long startTime = System.currentTimeMillis();
                    RetryTimeouts.setCustomTimeout(startTime);

                    // Returns +1 if Internet is available, 0 if Internet not available. -1 if there is an error
                    int networkState = WifiNetworkUtil.checkInternetConnectivity();
                    // Only states 1 and -1 go on to sign-in handling; any other value is logged as
                    // blacklisted and the pass only sleeps.
                    blacklistState = WifiDbHelper.getBlacklistState(getBaseContext(), wifiInfo);
                    if (blacklistState == 1 || blacklistState == -1) {
                        // Process signin procedure

                        // First check we're not already trying to sign in
                        if (isSigningIn()) {
                            Log.d(logTag, "Skipping loop coz we're currently signing in");
                        }
                        // Check if wifi is enabled and connected (to some network)
                        else if (WifiNetworkUtil.isWifiEnabled2(getBaseContext())) {
                            if (networkState == 0) {
                                handleSignIn();
                            } else if (networkState == 1) {
                                Log.d(logTag, "networkState == NetworkUtils.INTERNET_STATE_UNLIMITED");
                                tryAutoSignIn();
                            } else if (networkState == -1) {
                                handleInternetLost();
                            }
                        }
                    } else {
                        Log.w(logTag, "Current network is black listed");
                    }

                    // Computed even when nothing else ran in this pass, so a blacklisted or
                    // mid-sign-in network is still polled at a paced rate.
                    long timeout = RetryTimeouts.getTimeout(networkState, blacklistState);

                    AppHelper.pause(timeout);
                }
            }
        }).start();

    }

    /**
     * Codes: 1 adds msg.replyTo to clients, 2 removes it, 12 resets the session, 13 rebuilds
     * billing and resets, 3 stores and echoes arg1, 11 shows a toast. Any exception is printed and
     * dropped, so one bad message does not stop the handler.
     */
    @SuppressLint("HandlerLeak")
    class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        clients.add(msg.replyTo);
                        break;
                    case 2:
                        clients.remove(msg.replyTo);
                        break;
                    case 12:
                        resetSession();
                        break;
                    case 13:
                        initBilling();
                        resetSession();
                        break;
                    case 3:
                        // Clients are walked backwards for the same reason as in
                        // broadcastToClients, so removing a dead client does not skip the next
                        // one.
                        clientHash = msg.arg1;
                        for (int i=clients.size()-1; i>=0; i--) {
                            try {
                                clients.get(i).send(Message.obtain(null, 3, clientHash, 0));
                            } catch (RemoteException e) {
                                clients.remove(i);
                            }
                        }
                        break;
                    case 11:
                        Toast.makeText(getApplicationContext(), "hello!", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Arms a one-shot alarm that starts the sign-in service class again 5000 ms later on the
     * elapsed-realtime clock.
     */
    void scheduleRestart(){
        Intent intent = new Intent(getBaseContext(), AppHelper.getSignInServiceClass());
        intent.setPackage(getPackageName());
        // FLAG_UPDATE_CURRENT with request code 2 replaces any earlier pending restart, so
        // repeated calls leave a single pending restart.
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(),2, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if(Build.VERSION.SDK_INT >= 19) {
            // Below API 19 no alarm is set and no restart is scheduled.
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 5,pendingIntent);
        }
    }

    void resetSession() {
        signInState.reset();
    }

    /**
     * Chosen in order: no sign-in allowed shows the subscription notice once; an unreadable SSID
     * asks for location or for the location permission; under 2 failures it opens the sign-in view
     * or offers to add the network; at 2 or more it shows the max-failures notice once.
     */
    void handleSignIn() {
        if (canSignIn()) {
            if (wifiInfo.getSSID().equals("<unknown ssid>")) {
                if (AppHelper.hasLocationPermission(getBaseContext())) {
                    if (!signInState.isNotificationShown(1)) {
                        showMessageNotification(getString(R.string.enable_location_to_add_network));
                    }
                } else if (!signInState.isNotificationShown(11)) {
                    askLocationPermission();
                }
            } else if (signInState.getFailedSignIns() < 2) {
                // Under 2 failures, a network with no saved entry is offered for adding instead.
                final SavedNetwork savedNetwork = WifiDbHelper.getNetworkByInfo(getBaseContext(), wifiInfo);
                if (savedNetwork != null) {
                    // Waits 1000 ms when a previous view is still referenced; from the loop,
                    // isSigningIn has just returned false, so the delay is normally 0.
                    int delay = hasSignInView() ? 1000 : 0;
                    // The web view is built and shown on the main looper, because Android WebView
                    // objects must be created and used on the UI thread.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            signInView = new SignInWebView(getBaseContext(), savedNetwork.getSignInData(), wifiInfo);
                            signInView.setListener(new SignInProgressListener());
                            signInView.show();
                        }
                    }, delay);
                } else {
                    Log.d(logTag, "no network available, tell user to add this network. BSSID: " + wifiInfo.getBSSID());
                    if (!signInState.isNotificationShown(8)) {
                        Log.d(logTag, "reshowing showAddNetworkNotif coz: " + !signInState.isNotificationShown(8));
                        handleNewWifiNetwork(wifiInfo);
                    }
                }
            } else if (signInState.isNotificationShown(7)) {
                Log.d(logTag, "has laready shown MaxFailedSignInNotification notification, do nothing");
            } else {
                Log.d(logTag, "not yet shownnotif for max failed logins, show it");
                // The lookup may return null here; MaxFailedSignInNotification receives it as
                // returned.
                SavedNetwork savedNetwork = WifiDbHelper.getNetworkByInfo(getBaseContext(), wifiInfo);
                MaxFailedSignInNotification.show(getBaseContext(), savedNetwork, 1);
                signInState.markNotificationShown(7);
            }
        } else if (!signInState.isNotificationShown(12)) {
            showSubscriptionNotification();
        }
    }

    public void onUnknownState() {
        UnknownStateNotification.show(getBaseContext(), "Uknown State", 1);
        signInState.markNotificationShown(4);
        AppHelper.saveNotificationState(getBaseContext(), 4);
    }

    public void onWifiNotActive() {
        WifiNotActiveNotification.show(getBaseContext(), "WiFi Not Activ Network", 1);
        signInState.markNotificationShown(6);
        AppHelper.saveNotificationState(getBaseContext(), 6);
    }

    public void showSubscriptionNotification() {
        SubscriptionNotification.show(getBaseContext(), 1);
        signInState.markNotificationShown(12);
        AppHelper.saveNotificationState(getBaseContext(), 12);
    }

    public void askLocationPermission() {
        AskLocationPermissionNotification.show(getBaseContext(), 1);
        signInState.markNotificationShown(11);
        AppHelper.saveNotificationState(getBaseContext(), 11);
    }

    /**
     * Called when internet is reachable. The unlimitedHandled flag makes the blacklist suggestion
     * a one-time check until signInState is reset.
     */
    void tryAutoSignIn() {
        if (!signInState.isUnlimitedHandled()) {
            signInState.setUnlimitedHandled(true);
            if (canSuggestBlacklist()) {
                BlackListNetworkNotification.show(getBaseContext(), wifiInfo, 1);
            }
        }
    }

    /**
     * True only when the SSID is readable, the network is neither saved nor a known SSID, it is
     * not already blacklisted, and the user has not dismissed the suggestion.
     */
    boolean canSuggestBlacklist() {
        return !wifiInfo.getSSID().equals("<unknown ssid>") && !WifiDbHelper.isSavedNetwork(getBaseContext(), wifiInfo)
                && !signInState.isSuggestionDismissed()
                && !WifiDbHelper.isKnownSsid(getBaseContext(), wifiInfo.getSSID())
                && !AppHelper.isBlacklisted(getBaseContext(), wifiInfo);
    }

    /**
     * Both this method and hasSignInView report whether signInView is set; the loop uses this one
     * to skip a pass.
     */
    boolean isSigningIn() {
        return signInView != null;
    }

    boolean hasSignInView() {
        return signInView != null;
    }

    void clearSignInView() {
        signInView = null;
    }

    /**
     * Passed to AppHelper.isServiceRunning in onDestroy before a restart is scheduled.
     */
    abstract Class<?> getRestartServiceClass();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * signInState is created before any early return, so later intents and callbacks never see it
     * null. An early stop also leaves the receivers unregistered, which onDestroy checks for.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        signInState = new SignInState(getBaseContext(), System.currentTimeMillis());

        // Once the current time is past a fixed cutoff timestamp, the service shows the failed
        // sign-in notification and stops for good.
        boolean isExperationPassed = System.currentTimeMillis() > AppHelper.toTimestamp("2018-11-30");
        if (isExperationPassed) {
            FailedSignInNotification.show(getBaseContext(), 1);
            keepServiceAlive = false;
            stopSelf();
            return;
        } else if (!AppHelper.isAppEnabled(getBaseContext()) || !WifiNetworkUtil.isWifiEnabled2(getBaseContext())) {
            keepServiceAlive = false;
            stopSelf();
            return;
        }

        // Billing starts before the loop, so canSignIn can read the subscription as soon as the
        // first pass runs, though purchases arrive asynchronously and read false until then.
        initBilling();
        keepServiceAlive = true;

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiInfo = WifiNetworkUtil.getWifiInfo(getBaseContext());

        // Both registrations happen together here, which is why onDestroy can use
        // locationChangedReceiver as the sign that the network callback needs unregistering too.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            registerGpsReceiver();
            registerNetworkCallback();
        }

        startMonitorThread();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Still true means the system stopped the service rather than ACTION_KILL_SERVICE or an
        // early return in onCreate, so a restart is scheduled and the flag is cleared to end this
        // instance's loop.
        if(keepServiceAlive) {
            Log.d(logTag, "keepServiceAlive::: Ondestroy called with keepServiceAlive: " + keepServiceAlive + ". Restarting service");
            AppHelper.isServiceRunning(getBaseContext(), getRestartServiceClass());
            scheduleRestart();
            // This instance's loop ends; the restarted service runs its own
            keepServiceAlive = false;
        } else {
            Log.d(logTag, "keepServiceAlive::: Ondestroy called with keepServiceAlive: " + keepServiceAlive);
        }
        if (locationChangedReceiver != null) {
            unregisterReceiver(locationChangedReceiver);
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        // Sends code 1 to every bound client, and drops any client that can no longer be reached,
        // as the service goes away.
        broadcastToClients( Message.obtain(null, 1, null));
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "keepServiceAlive::: onStartCommand....");
        // The setting is stored as a string and defaults to "true", so the service goes foreground
        // with id 2 unless the user turned it off.
        String showPersistentNotif = AppHelper.getSetting(getBaseContext(), "SETTING_KEY_SHOW_PERSISTENT_NOTIF", "true");
        if (Boolean.parseBoolean(showPersistentNotif)) {
            startForeground(2, ServiceActiveNotification.build(getBaseContext(), "AAA", 1));
        }

        handleIntent(intent);

        // START_STICKY asks the system to recreate the service after it is killed; the restarted
        // call may carry a null intent, which handleIntent ignores.
        return START_STICKY;
    }

    /**
     * Removing the app from the recent tasks list schedules the same 5-second restart, whatever
     * keepServiceAlive holds.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent){
        Log.d(logTag, "onTaskRemoved");
        // restart the service here quickly, app is removed form task manager
        scheduleRestart();
        Log.d(logTag, "onTaskRemoved Finished");
    }

    public interface LocationCallback {
        void onGpsStateChanged(boolean isEnabled);
    }

    /**
     * Translates PROVIDERS_CHANGED broadcasts into a single GPS on/off value for the callback.
     */
    public class LocationProvidersReceiver extends BroadcastReceiver {

        private final LocationCallback callback;
        public LocationProvidersReceiver(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // matches treats the action constant as a regular expression; since it contains only
            // dots and letters, this behaves like an equality check here.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                callback.onGpsStateChanged(isGpsEnabled);
            }
        }
    }

    /**
     * Receives progress and the final result from SignInWebView. The result handler clears
     * signInView, which lets the monitor loop run sign-in handling again.
     */
    class SignInProgressListener implements SignInWebView.SignInListener {

        @Override
        public void onProgress(final int progress) {
            Log.d(logTag, "Progress::: " + progress);
            // Progress is saved on a separate thread; from 100 upward the signing-in notification
            // is cancelled on the main looper one second later.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppHelper.saveSignInProgress(getBaseContext(), wifiInfo, progress);
                    if (progress >= 100) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SigningInNotification.cancel(getBaseContext());
                            }
                        }, 1000L);
                    }
                }
            }).start();
        }

        @Override
        public void onAfterSignInInternetState(int internetState) {
            Log.d(logTag, "onAfterSignInInternetSate fired with: " + internetState);
            // Cleared first so the loop no longer sees a sign-in in progress, whatever the
            // outcome.
            clearSignInView();
            if (internetState == 1) {
                signInState.reset();
                SignedInNotification.show(getBaseContext(), WifiDbHelper.getNetworkByInfo(getBaseContext(), wifiInfo), 1);
                signInState.markNotificationShown(5);
            } else if (internetState == 0) {
                // Each result of 0 adds one failure; after two failures handleSignIn stops opening
                // the view and shows the max-failures notice instead.
                signInState.setFailedSignIns(signInState.getFailedSignIns() + 1);
            } else {
                // Only 1, 0 and -1 are accepted; any other value throws before the result is
                // saved.
                if (internetState != -1) {
                    throw new RuntimeException("What is this???");
                }
                signInState.setErrorCount(signInState.getErrorCount() + 1);
            }
            // Runs for results 1, 0 and -1, after signInState has been updated.
            WifiDbHelper.saveSignInResult(getBaseContext(), internetState, wifiInfo);
        }
    }


    /**
     * Called by the monitor loop when the connectivity check returns -1 on an enabled Wi-Fi
     * connection that is not blacklisted.
     */
    abstract void handleInternetLost();

    /**
     * Holds the two subscription flags, which the billing listener rewrites on each purchase
     * update and the outer service reads through isMonthlySubscribed and isYearlySubscribed.
     */
    public class Subscription {

        private final SubscriptionBillingListener billingListener = new SubscriptionBillingListener();

        public SubscriptionBillingListener getBillingListener() {
            return billingListener;
        }

        private boolean monthly, yearly;

        public boolean isMonthly(){
            return monthly;
        }

        public boolean isYearly(){
            return yearly;
        }

        @Override
        public String toString(){
            return "Alive";
        }

        private class SubscriptionBillingListener implements BillingManager.BillingCallback {

            @Override
            public void onBillingConnected() {
                Log.d(logTag, "onBillingClientSetupFinished");
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Both flags are cleared first, so an empty list means no subscription and any SKU
                // other than "monthly" or "yearly" is ignored.
                monthly = yearly = false;
                for (Purchase purchase : purchases) {

                    switch (purchase.getSku()) {
                        case "monthly":
                            monthly = true;
                            break;
                        case "yearly":
                            yearly = true;
                            break;
                    }

                }

                Log.d(logTag, "onPurchasesUpdated. " + purchases.size() + "  mMonthly: " + monthly + " mYearly: " + yearly);
            }
        }

    }




    public boolean isMonthlySubscribed(){
        return subscription.isMonthly();
    }

    public boolean isYearlySubscribed(){
        return subscription.isYearly();
    }

    /**
     * True when either flag is set, with the monthly check made first; both flags false returns
     * false.
     */
    boolean hasActiveSubscription(){
        if(isMonthlySubscribed()) {
            Log.d(logTag, "Subscription_Info::2 isMonthlySubscribed");
            return true;
        } else if(isYearlySubscribed()) {
            Log.d(logTag, "Subscription_Info::2 isYearlySubscribed");
            return true;
        } else {
            return false;
        }
    }

    /*
    Checks if there is an active subscription.
    If there is NO subscription and the user has signed in successfully before, returns false
    (blocks sign in). Otherwise returns true.
     */
    boolean canSignIn(){
        // For example, with no subscription and a sample count of 3 this returns false; with a
        // count of 0 it returns true.
        if(hasActiveSubscription()){
            Log.i(logTag, "Allowing signin because there is valid sub");
            return true;
        } else if((int) WifiDbHelper.countSamples(getBaseContext()) > 0) {
            Log.i(logTag, "Blocking signin because there is NO valid sub and user has atleast one successful signin");
            return false;
        } else {
            Log.i(logTag, "Allowing signin because he doesnt have any successful signin");
            return true;
        }
    }
}
