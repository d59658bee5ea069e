/*
 * Callback for a sign-in view: a result carrying a BaseProfileException, and a reset.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import app.storage.BaseProfileException;

public interface AuthViewCallback
{
    void onSignInResult(BaseProfileException error);

    void onReset();
}
