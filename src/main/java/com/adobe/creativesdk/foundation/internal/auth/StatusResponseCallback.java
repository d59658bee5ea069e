/*
 * Adapts a raw HTTP listener to a ContinuableAuthListener. Only a 200 status is forwarded as a
 * response, and every other status, 201 and 204 included, becomes a bad-request network error.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.errors.NetworkError;

public final class StatusResponseCallback implements HttpResponseListener {
    public final ContinuableAuthListener handler;

    public StatusResponseCallback(TokenResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onError(NetworkError error) {
        handler.onError(error);
    }

    @Override
    public final void onResponse(HttpResponse response) {
        if (response.statusCode == 200) {
            handler.onResponse(response);
        } else {
            handler.onError(new NetworkError(NetworkError.ErrorType.AdobeNetworkErrorBadRequest, null));
        }
    }
}
