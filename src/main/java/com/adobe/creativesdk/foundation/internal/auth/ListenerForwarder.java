package com.adobe.creativesdk.foundation.internal.auth;

import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.errors.NetworkError;

/**
 * Passes errors and responses from an HttpResponseListener straight to the
 * ContinuableAuthListener. No other callbacks are forwarded.
 */
public final class ListenerForwarder implements HttpResponseListener {
    public final ContinuableAuthListener listener;

    public ListenerForwarder(ContinuableAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(NetworkError networkError) {
        listener.onError(networkError);
    }

    @Override
    public void onResponse(HttpResponse response) {
        listener.onResponse(response);
    }
}
