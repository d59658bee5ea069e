package com.adobe.creativesdk.foundation.internal.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the sent events until the reporter takes them.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public final ConcurrentLinkedQueue<Map<String, String>> pendingEvents = new ConcurrentLinkedQueue<>();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void track(Map<String, String> event) {
        pendingEvents.add(event);
    }
}
