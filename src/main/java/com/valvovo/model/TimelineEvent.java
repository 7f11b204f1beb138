package com.valvovo.model;

/**
 * One sample of the history: a successful sign-in to a network.
 */
public class TimelineEvent {

    private final String time;
    private final String ssid;
    private final int level;

    /**
     * @param time  System.currentTimeMillis() of the sample, as a string.
     * @param ssid  The network's SSID.
     * @param level The RSSI (dBm) at the time of the sample.
     */
    public TimelineEvent(String time, String ssid, int level) {
        this.time = time;
        this.ssid = ssid;
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public String getSsid() {
        return ssid;
    }

    public int getLevel() {
        return level;
    }
}
