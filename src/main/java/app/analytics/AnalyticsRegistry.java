/*
 * Holds a volatile slot for a shared registry instance and a thread-safe, string-keyed cache of
 * CacheEntry values.
 */
package app.analytics;

import cache.CacheEntry;

import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsRegistry {
    public static volatile AnalyticsRegistry instance = null;

    public static final Companion companion = new Companion();
    public final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    public static final class Companion {
    }
}
