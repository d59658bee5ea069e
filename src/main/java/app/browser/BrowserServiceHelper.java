package app.browser;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsSession;

import app.context.AppContextHolder;

/**
 * The Custom Tabs service binding of the browser sign-in: the connection while bound, the client
 * it handed over and the session made from that client.
 */
public final class BrowserServiceHelper
{
    /** Installed by the sign-in fragment; it has no calls of its own. */
    public interface ConnectionCallback
    {
    }

    public ConnectionCallback connectionCallback;
    public BrowserServiceConnection connection;
    public CustomTabsClient client;
    public CustomTabsSession session;

    /**
     * The package of the default browser when it offers a Custom Tabs service, otherwise null.
     */
    public static String getPackageNameToUse()
    {
        Context context = AppContextHolder.getInstance().context;
        return CustomTabsClient.getPackageName(context, null);
    }
}
