package com.valvovo.model;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * State of one sign-in session of the service (from the service start or the last reset):
 * counters and the ids of the notifications already shown. The service's monitor thread and its
 * main thread both use it, so every method is synchronized.
 */
public class SignInState {

    private final Set<Integer> shownNotifications = new HashSet<>();
    private int failedSignIns;
    private int errorCount;
    private boolean unlimitedHandled;
    private boolean suggestionDismissed;

    /**
     * @param context   A Context reference.
     * @param startTime When the session starts (System.currentTimeMillis()).
     */
    public SignInState(Context context, long startTime) {
    }

    /**
     * Starts a new session: clears the counters, flags and notification marks.
     */
    public synchronized void reset() {
        shownNotifications.clear();
        failedSignIns = 0;
        errorCount = 0;
        unlimitedHandled = false;
        suggestionDismissed = false;
    }

    public synchronized void markNotificationShown(int id) {
        shownNotifications.add(id);
    }

    public synchronized boolean isNotificationShown(int id) {
        return shownNotifications.contains(id);
    }

    public synchronized int getFailedSignIns() {
        return failedSignIns;
    }

    public synchronized void setFailedSignIns(int failedSignIns) {
        this.failedSignIns = failedSignIns;
    }

    public synchronized int getErrorCount() {
        return errorCount;
    }

    public synchronized void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    /**
     * True once the session has handled a network with full internet access.
     */
    public synchronized boolean isUnlimitedHandled() {
        return unlimitedHandled;
    }

    public synchronized void setUnlimitedHandled(boolean unlimitedHandled) {
        this.unlimitedHandled = unlimitedHandled;
    }

    /**
     * True when the user dismissed the blacklist suggestion in this session.
     */
    public synchronized boolean isSuggestionDismissed() {
        return suggestionDismissed;
    }
}
