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

    /** The kinds of the app's executors; the shared pool above is DEFAULT. */
    public enum Kind {
        DEFAULT
    }

    public static final Kind DEFAULT = Kind.DEFAULT;

    /** The app's client id with the profile service, and its name in the paywall's analytics. */
    public static final String NGL_CLIENT_ID = "paywall-android";
    public static final String clientName = NGL_CLIENT_ID;

    /** The store whose purchases the paywall lists. */
    public static final AppStores productListKey = AppStores.GOOGLE;

    private AppExecutors() {
    }
}
