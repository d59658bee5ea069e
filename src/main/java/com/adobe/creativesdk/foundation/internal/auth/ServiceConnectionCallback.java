package com.adobe.creativesdk.foundation.internal.auth;

import app.browser.BrowserServiceHelper;

/**
 * Holds the fragment; installed by onResume only before a session or fallback launch.
 */
public final class ServiceConnectionCallback
        implements BrowserServiceHelper.ConnectionCallback
{
    public final BrowserAuthActivity activity;

    public ServiceConnectionCallback(BrowserAuthActivity _activity)
    {
        this.activity = _activity;
    }
}
