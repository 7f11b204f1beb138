/*
 * Saves the Wi-Fi network the device is connected to, together with the sign-in data the user
 * types, and then closes. onCreate reads the current connection first. Without one it shows a
 * toast and finishes before any layout is set, so saveNetwork, reached only from the save button,
 * always has a non-null wifiInfo. Saving also cancels the add-network notification.
 */
package com.valvovo.activity;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovo.beta.R;
import com.valvovo.notification.AddNetworkNotification;
import com.valvovo.util.WifiDbHelper;
import com.valvovo.util.WifiNetworkUtil;

/**
 * Saves the current network with the sign-in data the user enters; the service's loop signs in
 * with it on its next round.
 */
public class AddNetworkActivity extends AppCompatActivity {

    WifiInfo wifiInfo;
    EditText signInDataText;

    /**
     * The input is trimmed first, so text of only spaces counts as empty. In that case the field
     * shows an error and nothing is stored or cancelled.
     */
    void saveNetwork() {
        String signInData = signInDataText.getText().toString().trim();
        if (signInData.isEmpty()) {
            signInDataText.setError(getString(R.string.sign_in_data_missing));
            return;
        }
        WifiDbHelper.addNetwork(getBaseContext(), wifiInfo.getSSID(), wifiInfo.getBSSID(), "", signInData, "false");
        AddNetworkNotification.cancel(getBaseContext());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiInfo = WifiNetworkUtil.getWifiInfo(this);
        if (wifiInfo == null) {
            Toast.makeText(getBaseContext(), getString(R.string.not_on_wifi), Toast.LENGTH_SHORT).show();
            finish();
            // Returning skips setContentView and the button wiring, so nothing can reach
            // saveNetwork while wifiInfo is null.
            return;
        }
        setContentView(R.layout.activity_add_network);
        ((TextView) findViewById(R.id.add_network_ssid)).setText(wifiInfo.getSSID());
        signInDataText = (EditText) findViewById(R.id.add_network_sign_in_data);
        findViewById(R.id.btn_save_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNetwork();
            }
        });
    }
}
