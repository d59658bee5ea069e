package app.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executors.
 */
public final class AppExecutors {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final ExecutorService backgroundExecutor = executor;
    public static final ExecutorService taskExecutor = executor;

    private AppExecutors() {
    }
}
