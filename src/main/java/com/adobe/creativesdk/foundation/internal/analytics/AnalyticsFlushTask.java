package com.adobe.creativesdk.foundation.internal.analytics;

/**
 * A task of the analytics reporter's timer. Kind 0, the one AnalyticsSwitch schedules, flushes the reporter
 * (AnalyticsReporter.flush(false)); no other kind is asked for.
 */
public final class AnalyticsFlushTask implements Runnable {
    public final int kind;
    public final AnalyticsReporter reporter;

    public AnalyticsFlushTask(int kind, AnalyticsReporter reporter) {
        this.kind = kind;
        this.reporter = reporter;
    }

    @Override
    public void run() {
        if (kind == 0) {
            reporter.flush(false);
        }
    }
}
