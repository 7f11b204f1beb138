package com.valvovo.model;

/**
 * A network the user blacklisted: the service never signs in to it.
 */
public class BlacklistEntry {

    private final String ssid;
    private final String bssid;

    public BlacklistEntry(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }
}
