package com.adobe.creativesdk.foundation.internal.auth;

import network.AuthResponse;
import network.AuthResponseListener;
import app.errors.NetworkError;

/**
 * Passes errors and responses from an AuthResponseListener straight to the
 * ContinuableAuthListener. No other callbacks are forwarded.
 */
public final class ListenerForwarder implements AuthResponseListener {
    public final ContinuableAuthListener listener;

    public ListenerForwarder(ContinuableAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(NetworkError networkError) {
        listener.onError(networkError);
    }

    @Override
    public void onResponse(AuthResponse response) {
        listener.onResponse(response);
    }
}
