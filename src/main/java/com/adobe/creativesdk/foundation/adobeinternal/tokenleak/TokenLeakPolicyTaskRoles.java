package com.adobe.creativesdk.foundation.adobeinternal.tokenleak;

import cache.CacheLogoutObserver;
import cache.DiskCache;
import files.FileUtils;
import notification.AuthNotificationCenter;
import notification.AuthNotificationType;
import schedule.PeriodicTask;
import tasks.TaskQueue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The kinds of TokenLeakPolicyTask whose classes are not in the build yet (see TokenLeakPolicyTask);
 * they return to TokenLeakPolicyTask with them.
 *
 * One Runnable for two jobs picked by kind: 1 runs a task and reports its exception, any other
 * value sets up a DiskCache. Kind 0, observing the TLP toggle, is TokenLeakPolicyTask's alone.
 */
public final class TokenLeakPolicyTaskRoles implements Runnable {
    public final int kind;
    public final Object target;
    public final Object context;

    public TokenLeakPolicyTaskRoles(int kind, Object target, Object context) {
        this.kind = kind;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void run()
    {
        switch (this.kind)
        {
            case 1:
                Runnable runnable = (Runnable)this.target;
                try {
                    runnable.run();
                }
                catch (Exception exception) {
                    // An exception from the task goes to the queue callback instead of leaving
                    // run.
                    TaskQueue.TaskQueueRunnable callback = (TaskQueue.TaskQueueRunnable) (TaskQueue.TaskQueueCallback) this.context;
                    callback.onError(exception);
                }
                break;
            default:
                final DiskCache self = (DiskCache)this.target;
                Context context = (Context)this.context;
                final SharedPreferences prefs = context.getSharedPreferences("Foundation", Context.MODE_PRIVATE);
                // -1 when no version was ever stored, so a first run always takes the cleanup
                // branch.
                final int cachedVersion = prefs.getInt("CCCache.version", -1);
                final Integer cacheVersion = DiskCache.CACHE_VERSION;

                // Do clean up if your cache is at older version
                if (cachedVersion != cacheVersion) {
                    // Any stored version other than the current one wipes the cache directory and
                    // the in-memory entries, then stores the current version.
                    File cachePath = new File(self.path);

                    if (cachePath.exists()) {
                        try {
                            // A failed delete is ignored; the in-memory entries are still released
                            // and cleared.
                            FileUtils.deleteRecursive(cachePath);
                        } catch (IOException e) {
                        }

                        // enter write lock
                        DiskCache.lock.writeLock().lock();
                        // Each entry is released before the map is cleared, while the write lock
                        // is held.
                        for(String key : DiskCache.cache.get().keySet()){
                            DiskCache.cache.get().get(key).release();
                        }
                        DiskCache.cache.get().clear();
                        // leave write lock
                        DiskCache.lock.writeLock().unlock();
                    }

                    // update the prefs with new version
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("CCCache.version", cacheVersion);
                    editor.apply();
                }

                self.bindContext(self.context);
                if (self.cleanupFuture != null) {
                    // Cancelling the previous cleanup keeps a single periodic run; false lets a
                    // cleanup already running finish.
                    self.cleanupFuture.cancel(false);
                }
                if (self.scheduler == null) {
                    self.scheduler = Executors.newSingleThreadScheduledExecutor();
                }
                PeriodicTask cleanUp = new PeriodicTask(2, self);
                // The first cleanup runs at once, then every period milliseconds.
                self.cleanupFuture = self.scheduler.scheduleAtFixedRate(cleanUp, 0, self.period, TimeUnit.MILLISECONDS);

                // Ensure path is created
                File pathFile = new File(self.path);
                // Recreates the directory after a wipe above, so it exists before the cache is
                // used.
                pathFile.mkdirs();

                // A logout notification is routed to a CacheLogoutObserver for this cache.
                AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLogoutNotification,
                        new CacheLogoutObserver(self));
                break;
        }
        return;
    }

}
