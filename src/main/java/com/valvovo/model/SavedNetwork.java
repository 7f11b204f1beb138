package com.valvovo.model;

/**
 * A network saved by the user, with the portal sign-in data (decrypted) used to sign in to it.
 */
public class SavedNetwork {

    private final String ssid;
    private final String bssid;
    private final String security;
    private final String passphrase;
    private final boolean hidden;

    public SavedNetwork(String ssid, String bssid, String security, String passphrase, boolean hidden) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.security = security;
        this.passphrase = passphrase;
        this.hidden = hidden;
    }

    public String getSsid() {
        return ssid;
    }

    public String getName() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSecurity() {
        return security;
    }

    /**
     * The portal sign-in data, the same value as {@link #getSecurity()}.
     */
    public String getSignInData() {
        return security;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public boolean isHidden() {
        return hidden;
    }
}
