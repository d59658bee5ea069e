package app.cache;

/**
 * Where a {@link CacheInstance} keeps an entry.
 */
public enum CacheOption {
    AdobeCommonCacheKeepInMemoryCache,
    AdobeCommonCacheKeepOnDiskCache
}
