package app.browser;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Hands the connected Custom Tabs client to its helper, and clears the client and its session when
 * the service goes away. The helper is held weakly.
 */
public final class BrowserServiceConnection extends CustomTabsServiceConnection
{
    public WeakReference<BrowserServiceHelper> helperRef;

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client)
    {
        BrowserServiceHelper helper = helperRef.get();
        if (helper != null)
        {
            helper.client = client;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        BrowserServiceHelper helper = helperRef.get();
        if (helper != null)
        {
            helper.client = null;
            helper.session = null;
        }
    }
}
