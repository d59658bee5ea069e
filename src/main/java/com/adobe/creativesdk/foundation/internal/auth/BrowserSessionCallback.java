package com.adobe.creativesdk.foundation.internal.auth;

import app.memo.CommonUtils;

/**
 * Has no members of its own; it is wrapped as the Custom Tabs session callback.
 */
public final class BrowserSessionCallback extends CommonUtils
{
    public BrowserSessionCallback()
    {
    }
}
