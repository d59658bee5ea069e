/*
 * Adds loading, loaded and cancelled notices to an HTTP response listener.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import app.auth.HttpResponseListener;

public interface ContinuableAuthListener
    extends HttpResponseListener
{
    void onLoading();

    void onLoaded();

    void onCancelled();
}
