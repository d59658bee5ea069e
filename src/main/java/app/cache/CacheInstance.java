package app.cache;

import app.common.AppExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One named cache of {@link CommonCache}: strings in memory, and serialized files in one directory per
 * entry on disk, the disk tier trimmed (oldest file first) to its size in bytes. Writers hold the write
 * {@link #lock} while they write a file.
 */
public final class CacheInstance {
    public final double memoryCacheSize;
    public final double diskCacheSize;
    public final Map<String, String> memoryCache = new ConcurrentHashMap<>();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final boolean diskCacheEnabled;
    public volatile boolean closed;
    public long diskUsage;
    public volatile Future<?> cleanupTask;
    private final File directory;
    /** The files written in this process, oldest first, with the key of each. */
    private final LinkedHashMap<File, String> files = new LinkedHashMap<>();

    CacheInstance(double memoryCacheSize, double diskCacheSize, File directory) {
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;
        this.directory = directory;
        this.diskCacheEnabled = directory != null && (directory.isDirectory() || directory.mkdirs());
    }

    /** The key of an entry id, usable as a file name. */
    public static String keyFor(String id) {
        return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public File getEntryDirectory(String id) {
        File entry = new File(directory, keyFor(id));
        entry.mkdirs();
        return entry;
    }

    /** Counts a file just written for key in the disk usage. */
    public synchronized void registerFile(File file, String key) {
        files.remove(file);
        files.put(file, key);
        long usage = 0;
        for (File f : files.keySet()) {
            usage += f.length();
        }
        diskUsage = usage;
    }

    public double getDiskLimit() {
        return diskCacheSize;
    }

    /** Deletes the oldest files, and the memory copies of their keys, until the disk usage is within the limit. */
    public synchronized void trimDiskCache() {
        Iterator<Map.Entry<File, String>> it = files.entrySet().iterator();
        while (diskUsage > getDiskLimit() && it.hasNext()) {
            Map.Entry<File, String> entry = it.next();
            diskUsage -= entry.getKey().length();
            entry.getKey().delete();
            memoryCache.remove(entry.getValue());
            it.remove();
        }
    }

    /** Trims again on the background executor once the write in progress has released the lock. */
    public void scheduleCleanup() {
        cleanupTask = AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                try {
                    trimDiskCache();
                } finally {
                    lock.writeLock().unlock();
                    cleanupTask = null;
                }
            }
        });
    }

    /** The string serialized in file, or null when there is none or it cannot be read. */
    public String readObject(File file) {
        if (closed || !diskCacheEnabled || !file.isFile()) {
            return null;
        }
        lock.readLock().lock();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (String) in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }
}
