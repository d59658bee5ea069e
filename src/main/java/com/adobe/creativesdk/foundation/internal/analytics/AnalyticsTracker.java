package com.adobe.creativesdk.foundation.internal.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the sent events until the reporter takes them.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public final ConcurrentLinkedQueue<Map<String, String>> pendingEvents = new ConcurrentLinkedQueue<>();

    /** Analytics is on: the reporter sends the queued events only while it is. */
    public volatile boolean enabled;

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /** Sets the shared tracker's flag; AnalyticsSwitch sets it this way too for a signed-in user with a kept profile. */
    public static void setEnabled(boolean enabled) {
        instance.enabled = enabled;
    }

    public void track(Map<String, String> event) {
        pendingEvents.add(event);
    }
}
