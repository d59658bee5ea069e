package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import app.common.Consumer;
import app.storage.BaseProfileException;

/**
 * Forwards an ABP profile error to the fetch's error callback; anything passed to accept that is not a
 * BaseProfileException throws ClassCastException before the delegate is called.
 */
public final class ResponseForwarder implements Consumer {
    public final Consumer delegate;
    public ResponseForwarder(Consumer callback) { this.delegate = callback; }

    @Override
    public final void accept(Object exception) {
        BaseProfileException profileException = (BaseProfileException) exception;
        delegate.accept(profileException);
    }
}
