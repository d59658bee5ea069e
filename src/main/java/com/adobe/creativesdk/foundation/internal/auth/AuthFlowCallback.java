/*
 * Receives an auth flow's outcome: an error, an EnginePair of user info, or an access token.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import errors.AuthError;
import app.paywall.EnginePair;

public interface AuthFlowCallback
{
    void onError(AuthError error);

    void onUserInfo(EnginePair info);

    void onAccessToken(AuthToken token);
}
