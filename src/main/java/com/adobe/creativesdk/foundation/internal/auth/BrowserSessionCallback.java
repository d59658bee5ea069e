/*
 * Custom Tabs callback with no overrides, used only to open a session, so session events are
 * ignored.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import androidx.browser.customtabs.CustomTabsCallback;

public final class BrowserSessionCallback extends CustomTabsCallback
{
    public BrowserSessionCallback()
    {
    }
}
