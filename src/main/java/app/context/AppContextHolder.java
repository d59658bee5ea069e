package app.context;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The Application sets it
 * in onCreate.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public Context context;
    public Context appContext;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
    }
}
