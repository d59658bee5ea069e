package com.adobe.creativesdk.foundation.internal.auth;

import app.auth.AuthResponseListener;

/**
 * A response listener that also reports the loading, loaded and cancelled states.
 */
public interface ContinuableAuthListener
    extends AuthResponseListener
{
    void onLoading();

    void onLoaded();

    void onCancelled();
}
