package com.adobe.creativesdk.foundation.internal.analytics;

import android.os.Build;

import java.util.HashMap;

/**
 * An analytics event: a map of keys to values, handed to the AnalyticsTracker when sent.
 */
public class AnalyticsEvent2 {
    public final HashMap<String, String> data = new HashMap<>();

    public AnalyticsEvent2(String type) {
        data.put("event.type", type);
    }

    /**
     * Called by send() just before the event is handed over; subclasses add their own platform data.
     */
    public void addPlatformData() {
        data.put("source.os_version", Build.VERSION.RELEASE);
        data.put("source.device", Build.MODEL);
    }

    public final void setAction(String action) {
        data.put("event.action", action);
    }

    public final void setLabel(String label) {
        data.put("event.label", label);
    }

    public final void addParam(String key, String value) {
        data.put(key, value);
    }

    public final void setErrorCode(String errorCode) {
        data.put("event.error_code", errorCode);
    }

    public final void send() {
        addPlatformData();
        AnalyticsTracker.getInstance().track(new HashMap<>(data));
    }
}
