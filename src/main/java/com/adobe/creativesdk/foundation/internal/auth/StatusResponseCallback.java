package com.adobe.creativesdk.foundation.internal.auth;

import http.AuthResponse;
import http.AuthResponseListener;
import app.errors.NetworkError;

public final class StatusResponseCallback implements AuthResponseListener {
    public final ContinuableAuthListener handler;

    public StatusResponseCallback(AdobeAuthIdentityManagementService.TokenResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onError(NetworkError error) {
        handler.onError(error);
    }

    @Override
    public final void onResponse(AuthResponse response) {
        // Only exactly 200 is passed on; any other status, other 2xx codes included, becomes a
        // BadRequest network error with no detail.
        if (response.statusCode == 200) {
            handler.onResponse(response);
        } else {
            handler.onError(new NetworkError(NetworkError.ErrorType.AdobeNetworkErrorBadRequest, null));
        }
    }
}
