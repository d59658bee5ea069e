/*
 * Callback for a login call: reports auth errors, unknown login failures by status, and status
 * messages.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import errors.AuthError;

public interface AuthCallback
{
    void onError(AuthError error);

    void onUnknownError(LoginStatus loginErrorCode);

    void onStatus(String key, String message);
}
