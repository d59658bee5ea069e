package com.adobe.creativesdk.foundation.internal.analytics;

import android.os.Handler;
import android.os.Looper;

/**
 * The analytics reporter's timer, with java.util.Timer's schedule and cancel on the main thread's looper (so
 * the app's clock drives it): the task runs after the delay, then again a period after each run, until cancel.
 */
public final class AnalyticsTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public void schedule(final Runnable task, long delay, final long period) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
                if (!cancelled) {
                    handler.postDelayed(this, period);
                }
            }
        }, delay);
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
