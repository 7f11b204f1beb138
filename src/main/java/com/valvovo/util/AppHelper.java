package com.valvovo.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.valvovo.beta.R;
import com.valvovo.data.SettingsStore;
import com.valvovo.model.SavedNetwork;
import com.valvovo.notification.SigningInNotification;
import com.valvovo.service.SignInJobService;
import com.valvovo.service.WifiSignInService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Application-wide helpers: stored data, settings, the sign-in service and small intents.
 */
public class AppHelper {

    /**
     * Delay of the sign-in job that MainActivity schedules: 15 minutes.
     */
    public static final long MEDIUM_DELAY = 15 * 60 * 1000L;

    private static final int SIGN_IN_JOB_ID = 1;

    private static String logTag = "AppHelper";

    /**
     * Encrypts the sign-in data for storage (HexAesCipher).
     */
    public static String encrypt(String plain) {
        try {
            return HexAesCipher.encrypt(plain);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts data stored by {@link #encrypt(String)}.
     */
    public static String decrypt(String hex) {
        try {
            return HexAesCipher.decrypt(hex);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param stored The security column as stored in the network database.
     * @return The decrypted sign-in data.
     */
    public static String parseSecurity(String stored) {
        return decrypt(stored);
    }

    public static String toJson(WifiInfo wifiInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("ssid", wifiInfo.getSSID());
            json.put("bssid", wifiInfo.getBSSID());
            return json.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toJson(SavedNetwork savedNetwork) {
        try {
            return toJsonObject(savedNetwork).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static SavedNetwork parseSavedNetwork(String json) {
        try {
            return parseSavedNetwork(new JSONObject(json));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return The networks as the text of a JSON array.
     */
    public static String serializeNetworks(ArrayList<SavedNetwork> networks) {
        try {
            JSONArray array = new JSONArray();
            for (SavedNetwork network : networks) {
                array.put(toJsonObject(network));
            }
            return array.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static ArrayList<SavedNetwork> deserializeNetworks(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<SavedNetwork> networks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                networks.add(parseSavedNetwork(array.getJSONObject(i)));
            }
            return networks;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject toJsonObject(SavedNetwork savedNetwork) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ssid", savedNetwork.getSsid());
        json.put("bssid", savedNetwork.getBssid());
        json.put("security", savedNetwork.getSecurity());
        json.put("passphrase", savedNetwork.getPassphrase());
        json.put("hidden", savedNetwork.isHidden());
        return json;
    }

    private static SavedNetwork parseSavedNetwork(JSONObject json) throws JSONException {
        return new SavedNetwork(
                json.getString("ssid"),
                json.optString("bssid", null),
                json.optString("security", null),
                json.optString("passphrase", null),
                json.getBoolean("hidden"));
    }

    public static String getSetting(Context context, String key, String defaultValue) {
        return new SettingsStore(context).get(key, defaultValue);
    }

    public static void saveSetting(Context context, String key, String value) {
        new SettingsStore(context).put(key, value);
    }

    public static boolean isAppEnabled(Context context) {
        return Boolean.parseBoolean(getSetting(context, "SETTING_KEY_APP_ENABLED", "true"));
    }

    /**
     * Marks the app enabled and starts the sign-in service.
     */
    public static void enableApp(Context context) {
        saveSetting(context, "SETTING_KEY_APP_ENABLED", String.valueOf(true));
        startSignInService(context, true);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the sign-in service, or (run false) asks a running one to stop for good.
     */
    public static void setServiceRunning(Context context, boolean run) {
        if (run) {
            startSignInService(context, true);
        } else if (isServiceRunning(context, getSignInServiceClass())) {
            // A plain stopService would let the service schedule its own restart.
            Intent intent = getSignInIntent(context);
            intent.setAction("ACTION_KILL_SERVICE");
            context.startService(intent);
        }
    }

    public static Class<?> getServiceClass() {
        return WifiSignInService.class;
    }

    public static Class<?> getSignInServiceClass() {
        return WifiSignInService.class;
    }

    public static Intent getSignInIntent(Context context) {
        return new Intent(context, WifiSignInService.class);
    }

    /**
     * @param foreground On API 26+, start the service as a foreground service.
     */
    public static void startSignInService(Context context, boolean foreground) {
        Intent intent = getSignInIntent(context);
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("ACTION_START_IN_FOREGROUND");
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Schedules the job that starts the sign-in service after the given delay.
     */
    public static void scheduleJob(Context context, long delayMillis) {
        JobInfo jobInfo = new JobInfo.Builder(SIGN_IN_JOB_ID, new ComponentName(context, SignInJobService.class))
                .setMinimumLatency(delayMillis)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int result = jobScheduler.schedule(jobInfo);
        Log.d(logTag, "scheduleJob in " + delayMillis + " ms, result: " + result);
    }

    /**
     * Saves the id of the last notification the service showed.
     */
    public static void saveNotificationState(Context context, int notificationState) {
        saveSetting(context, "SETTING_KEY_NOTIFICATION_STATE", String.valueOf(notificationState));
    }

    /**
     * Shows the sign-in progress (0 to 100) for the network.
     */
    public static void saveSignInProgress(Context context, WifiInfo wifiInfo, int progress) {
        SigningInNotification.show(context, wifiInfo, 1, progress);
    }

    public static boolean hasLocationPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Makes sure the sign-in job is scheduled while the app is enabled, so the sign-in service
     * comes back.
     */
    public static void initCoreModules(Context context) {
        if (isAppEnabled(context)) {
            scheduleJob(context, MEDIUM_DELAY);
        }
    }

    public static boolean isBlacklisted(Context context, WifiInfo wifiInfo) {
        return WifiDbHelper.getBlacklistState(context, wifiInfo) == 0;
    }

    /**
     * Blacklists the network that BlackListNetworkNotification put in the intent (extra
     * "EXTRA_WIFI_INFI", made by {@link #toJson(WifiInfo)}).
     */
    public static void blacklistNetwork(Context context, Intent intent) {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("EXTRA_WIFI_INFI"));
            WifiDbHelper.addEntry(context, json.getString("ssid"), json.optString("bssid", null));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param ipAddress An IPv4 address as WifiManager gives it (first octet in the low byte).
     * @return The dotted address, or the <code>_wifi</code> string resource for 0 (no address).
     */
    public static String formatIpAddress(Context context, int ipAddress) {
        if (ipAddress == 0) {
            return context.getResources().getString(R.string._wifi);
        }
        return String.format(Locale.US, "%d.%d.%d.%d",
                ipAddress & 0xff, (ipAddress >> 8) & 0xff, (ipAddress >> 16) & 0xff, (ipAddress >> 24) & 0xff);
    }

    /**
     * @param level Signal level from 0 (weakest) to 5.
     */
    public static String getSignalStrengthLabel(Context context, int level) {
        return context.getResources().getStringArray(R.array.signal_strength_labels)[level];
    }

    /**
     * @param date A day as "yyyy-MM-dd".
     * @return The time of that day's start (local midnight), in milliseconds.
     */
    public static long toTimestamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.w(logTag, "pause interrupted", e);
        }
    }

    public static boolean isBetaBuild(Context context) {
        return context.getResources().getBoolean(R.bool.beta_build);
    }

    public static void openWebsite(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.website_url)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the app's page in the store.
     */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
