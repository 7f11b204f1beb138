package com.valvovo.service;

/**
 * The sign-in service the app starts. BaseWifiService runs the monitor loop; this class answers
 * the internet check's error state and names the service to restart.
 */
public class WifiSignInService extends BaseWifiService {

    /**
     * The internet check failed with an error (state -1): tell the user once per session.
     */
    @Override
    void handleInternetLost() {
        if (!signInState.isNotificationShown(4)) {
            onUnknownState();
        }
    }

    @Override
    Class<?> getRestartServiceClass() {
        return WifiSignInService.class;
    }
}
