package app.cache;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's named caches, each a {@link CacheInstance} with a memory and a disk tier.
 */
public final class CommonCache {
    private static final CommonCache INSTANCE = new CommonCache();

    public static final AtomicReference<Map<String, CacheInstance>> caches = new AtomicReference<Map<String, CacheInstance>>(new ConcurrentHashMap<String, CacheInstance>());

    public static CommonCache getInstance() {
        return INSTANCE;
    }

    /** Opens the cache name with the tiers' sizes in bytes and its files under directory; one open before under that name is closed. */
    public CacheInstance configure(String name, double memoryCacheSize, double diskCacheSize, File directory) {
        CacheInstance cache = new CacheInstance(memoryCacheSize, diskCacheSize, directory);
        CacheInstance old = caches.get().put(name, cache);
        if (old != null) {
            old.closed = true;
        }
        return cache;
    }
}
