package com.valvovo.util;

/**
 * Holds the retry timeouts in milliseconds.
 */
public class RetryTimeouts {

    private static long
            timeoutNormal = 2 * 1000,
            timeoutLong = 4 * 1000,
            timeoutExtended = 8 * 1000,
            timeoutMax = 12 * 1000;

    private static long customTimeout = -1;

    /**
     * Access the retry timeout
     * @param internetState 0, 1 or -1.
     * @param blacklistState  0 selects the maximum timeout.
     * @return Timeout in milliseconds.
     */
    public static long getTimeout(int internetState, int blacklistState) {
        if(blacklistState == 0) {
            return RetryTimeouts.timeoutMax;
        } else if (internetState == 0) {
            return timeoutNormal;
        } else if (internetState == 1) {
            return timeoutExtended;
        } else if (internetState == -1) {
            return timeoutLong;
        } else {
            throw new RuntimeException("...");
        }
    }

    /**
     * Stores a custom retry timeout.
     * @param timeout Custom timeout in milliseconds.
     */
    public static void setCustomTimeout(long timeout) {
        customTimeout = timeout;
    }
}
