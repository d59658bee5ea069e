/*
 * Reports the outcome of an HTTP request to an analytics event, then signals a completion
 * listener. On error the event is tagged with the error type and description before it is sent; on
 * a response it is sent as is. In both callbacks onComplete runs only after the send.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.errors.NetworkError;

public final class AuthNetworkErrorListener implements HttpResponseListener
{
    /**
     * Typed as the marker, but the constructor accepts only a NetworkCompletionListener, so the
     * casts in both callbacks hold.
     */
    public final AuthEventMarker listener;
    public final AnalyticsEvent analytics;

    public AuthNetworkErrorListener(final AnalyticsEvent _analytics, final NetworkCompletionListener listener)
    {
        this.analytics = _analytics;
        this.listener = listener;
    }

    @Override
    public final void onError(final NetworkError error)
    {
        final NetworkError.ErrorType type = error.errorType;

        // Generic tag used when the error carries no type.
        String tag = "Network Error";

        if (type != null)
        {
            tag = type.toString();
        }

        String code = error.getDescription();

        this.analytics.setError(tag, code);
        this.analytics.send();

        ((NetworkCompletionListener)this.listener).onComplete();
    }

    @Override
    public final void onResponse(final HttpResponse response)
    {
        this.analytics.send();

        ((NetworkCompletionListener)this.listener).onComplete();
    }
}
