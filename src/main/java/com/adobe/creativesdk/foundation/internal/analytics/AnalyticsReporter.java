package com.adobe.creativesdk.foundation.internal.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.common.AppExecutors;

/**
 * The SDK's analytics reporter, which AnalyticsSwitch starts and stops: while it runs, its timer flushes the
 * events that the tracker has queued to the analytics server (https://analytics.example/v1/events, a JSON body
 * {"events": [{key: value, ...}, ...]}; the code names no host for it, so this reserved name is used).
 */
public final class AnalyticsReporter {
    private static final AnalyticsReporter instance = new AnalyticsReporter();

    static final String EVENTS_URL = "https://analytics.example/v1/events";

    /** The events taken from the tracker and not sent yet; a send that fails puts its events back. */
    public LinkedList<Map<String, String>> events;

    /** The flush timer while the reporter runs, else null. */
    public AnalyticsTimer timer;

    /** Counts the discarding flushes, so that a send begun before one does not put its events back. */
    private int discards;

    public static AnalyticsReporter getInstance() {
        return instance;
    }

    /**
     * Takes the events that the tracker has queued. While analytics is on they are sent on the background
     * executor; with discard (the stop's flush) they are dropped unsent, so nothing gathered before the switch-off
     * leaves the app after it.
     */
    public synchronized void flush(boolean discard) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (discard) {
            discards++;
            tracker.pendingEvents.clear();
            if (events != null) {
                events.clear();
            }
            return;
        }
        if (events == null || !tracker.enabled) {
            return;
        }
        for (Map<String, String> event; (event = tracker.pendingEvents.poll()) != null; ) {
            events.add(event);
        }
        if (events.isEmpty()) {
            return;
        }
        final List<Map<String, String>> batch = new ArrayList<>(events);
        events.clear();
        final int generation = discards;
        AppExecutors.backgroundExecutor.execute(() -> {
            if (!send(batch)) {
                synchronized (AnalyticsReporter.this) {
                    if (discards == generation && events != null) {
                        events.addAll(0, batch);
                    }
                }
            }
        });
    }

    /** POSTs the events to the analytics server; true when it accepted them. */
    private static boolean send(List<Map<String, String>> batch) {
        try {
            JSONArray list = new JSONArray();
            for (Map<String, String> event : batch) {
                list.put(new JSONObject(event));
            }
            byte[] body = new JSONObject().put("events", list).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(EVENTS_URL).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                return connection.getResponseCode() / 100 == 2;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return false;
        }
    }
}
