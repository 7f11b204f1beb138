/*
 * Runs a sign-in for the first saved network inside a SignInWebView added to the screen, showing
 * progress and the resulting internet state in a status line. It needs at least one saved network
 * and a current Wi-Fi connection. If either is missing, a toast says which one and the activity
 * finishes before any layout is set. Listener callbacks update the status text through
 * runOnUiThread.
 */
package com.valvovo.activity;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovo.beta.R;
import com.valvovo.model.SavedNetwork;
import com.valvovo.util.WifiDbHelper;
import com.valvovo.util.WifiNetworkUtil;
import com.valvovo.view.SignInWebView;

import java.util.ArrayList;

/**
 * Debug: signs in with the first saved network's data in a visible web view.
 */
public class SimulateSignInActivity extends AppCompatActivity {

    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<SavedNetwork> networks = WifiDbHelper.getAllNetworks(getBaseContext());
        WifiInfo wifiInfo = WifiNetworkUtil.getWifiInfo(this);
        if (networks.isEmpty() || wifiInfo == null) {
            // When both are missing, the no-network message is shown, since the empty list is
            // tested first.
            Toast.makeText(getBaseContext(), getString(networks.isEmpty() ? R.string.sim_no_network : R.string.not_on_wifi), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_simulate_sign_in);
        statusText = (TextView) findViewById(R.id.sim_status);
        // Only the first saved network is used, whichever SSID the device is connected to now.
        final SavedNetwork network = networks.get(0);
        // The status starts with progress 0 before the web view reports any.
        statusText.setText(getString(R.string.sim_progress, network.getSsid(), 0));

        SignInWebView webView = new SignInWebView(this, network.getSignInData(), wifiInfo);
        ((FrameLayout) findViewById(R.id.sim_web_container)).addView(webView);
        webView.setListener(new SignInWebView.SignInListener() {
            @Override
            public void onProgress(final int progress) {
                // runOnUiThread runs the update at once when called on the UI thread and posts it
                // otherwise, so the TextView is only touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.sim_progress, network.getSsid(), progress));
                    }
                });
            }

            @Override
            public void onAfterSignInInternetState(final int internetState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // State 1 shows full access and 0 shows limited; any other value, for
                        // example -1, shows the unknown message.
                        if (internetState == 1) {
                            statusText.setText(getString(R.string.sim_internet_full));
                        } else if (internetState == 0) {
                            statusText.setText(getString(R.string.sim_internet_limited));
                        } else {
                            statusText.setText(getString(R.string.sim_internet_unknown));
                        }
                    }
                });
            }
        });
        webView.show();
    }
}
