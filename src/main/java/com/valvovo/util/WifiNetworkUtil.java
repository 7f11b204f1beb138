package com.valvovo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.valvovo.beta.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static methods for wireless network (WiFi/WiMax) functions
 * 
 */
public class WifiNetworkUtil {

    private static String logTag = "h";

    /** The connectivity-check address; runs and tests may point it at this machine. */
    public static String connectivityCheckUrl = "http://clients3.google.com/generate_204";

    /**
     * Performs a quick check for internet connectivity by requesting Google's generate_204 endpoint.
     *
     * @return -1 if the request failed with an I/O error.
     *          0 if the endpoint answered with a code other than 204.
     *          1 if the endpoint answered with 204
     */
    public static int checkInternetConnectivity() {
        HttpURLConnection urlc = null;
        try {
            urlc = (HttpURLConnection) (new URL(connectivityCheckUrl)
                    .openConnection());
            urlc.setInstanceFollowRedirects(false);
            urlc.setConnectTimeout(7 * 1000);
            urlc.setReadTimeout(7 * 1000);
            urlc.setUseCaches(false);
            urlc.getInputStream();
            return (urlc.getResponseCode() == 204) ? 1 : 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (urlc != null) {
                urlc.disconnect();
            }
        }
    }

    /**
     * @return True if wireless network extensions are enabled.
     */
    public static boolean isWifiEnabled2(final Context context) {
        final WifiManager service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return service.isWifiEnabled();
    }

    /**
     * Convenience method to check the type of network the device is connected to.
     *
     * @param context Required to access the system service for connectivity management.
     *
     * @return <code>0</code> if the wireless networking extensions are the active networking
     *           system service.
     *         <code>1</code> if Mobile is the active networking system service.
     *        <code>-1</code> if neither WiFi nor Mobile is the active network. No connection is available.
     */
    public static int getNetworkType(final Context context) {
        final ConnectivityManager service = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = service.getActiveNetworkInfo();
        int networkType = -1;
        if (activeNetwork != null && activeNetwork.isConnected()) {
            final boolean isWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            final boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            if (isWifi) {
                networkType = 0;
            } else if (isMobile) {
                networkType = 1;
            }
        } else {
            Log.w(WifiNetworkUtil.logTag, "Neither WiFi nor Mobile are the active networks (No Connection)");
        }
        return networkType;
    }

    /**
     * Alternative to {@link WifiNetworkUtil#getNetworkType(Context)} that only checks for
     * an active TYPE_WIFI connection.
     *
     * @param context Must be provided to access the system connectivity service.
     * @return {@code true} if wireless networking is active, {@code false} otherwise.
     */
    public static boolean isWifiConnected(final Context context) {
        final ConnectivityManager service = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = service.getActiveNetworkInfo();

        final boolean hasWifiConnection = wifiNetwork != null
                && wifiNetwork.isConnected()
                && wifiNetwork.getType() == ConnectivityManager.TYPE_WIFI;

        return hasWifiConnection;
    }

    /**
     * Fetches the SSID of the currently connected WiFi network, without quotes.
     * If the SSID can't be resolved, it shows as "<unknown ssid>", which is logged
     * as a possible permission problem.
     * @return If WiFi is enabled and connected, returns the name of the WiFi network (the SSID).
     *         Otherwise, returns null.
     */
    public static String getWifiSsid(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = null;
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi.getBSSID() != null) {
                ssid = wi.getSSID();
                if (ssid != null && ssid.equals(("<unknown ssid>"))) {
                    Log.d(logTag, "SSID showing as <unknown ssid>. Check for permissions");
                }
            }
        }
        Log.d(logTag, "getActiveWifiNetworkSSID: " + ssid);
        return ssid == null ? null : ssid.replace("\"", "");
    }

    /**
     * Attempts to get the WiFi gateway/router's IP address by querying the DHCP status.
     * @return Formatted address of the DHCP server.
     */
    public static String getGatewayIp(final Context context) {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final DhcpInfo info = wifi.getDhcpInfo();
        return AppHelper.formatIpAddress(context, info.serverAddress);
    }

    /**
     * Retrieves the MAC address of the network interface for the (active) WiFi connection
     * as a String.
     * @return MAC address of WiFi IF.
     *         If WiFi is not the active network, returns the <code>_wifi</code> string resource.
     */
    public static String getWifiMacAddress(final Context context) {
        if (WifiNetworkUtil.getNetworkType(context) != 0) {
            return context.getResources().getString(R.string._wifi);
        } else {
            final WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            return info.getMacAddress();
        }
    }

    /**
     * Resolve the WiFi connection linkspeed
     * @return String representation of the linkspeed attribute of the local WiFi connection
     *          Returns the <code>_wifi</code> string resource if no results were available.
     */
    public static String getLinkSpeedLabel(final Context context) {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo connection = wifi.getConnectionInfo();
        int mbpsValue = connection.getLinkSpeed();
        return mbpsValue >= 0
                ? mbpsValue + "Mbps"
                : context.getResources().getString(R.string._wifi);
    }

    /**
     * Get the signal level of the currently connected Wi-Fi network.
     * @return Signal strength as a label that can be displayed.
     */
    public static String getSignalStrengthText(final Context context) {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int rssi = wifi.getConnectionInfo().getRssi();
        // Signal level relative to a total of 6 levels
        int level = WifiManager.calculateSignalLevel(rssi, 6);
		return AppHelper.getSignalStrengthLabel(context, level) + "";
    }

    /**
     * Attempts to resolve WifiInfo object for current connection
     * @return The connection info, or null if WiFi is disabled.
     */
    public static WifiInfo getWifiInfo(final Context context) {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifi.isWifiEnabled()) {
            wifiInfo = wifi.getConnectionInfo();
        }
        return wifiInfo;
    }

}
