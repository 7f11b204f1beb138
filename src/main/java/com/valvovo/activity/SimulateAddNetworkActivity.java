/*
 * Debug screen with no layout. On a Wi-Fi connection it posts the add-network notification for the
 * current SSID, passing 1 as the last argument; otherwise it shows a not-on-Wi-Fi toast. Either
 * way it finishes at once.
 */
package com.valvovo.activity;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.valvovo.beta.R;
import com.valvovo.notification.AddNetworkNotification;
import com.valvovo.util.WifiNetworkUtil;

/**
 * Debug: shows the add-network prompt for the current network.
 */
public class SimulateAddNetworkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiInfo wifiInfo = WifiNetworkUtil.getWifiInfo(this);
        if (wifiInfo != null) {
            AddNetworkNotification.show(getBaseContext(), wifiInfo.getSSID(), 1);
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.not_on_wifi), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
