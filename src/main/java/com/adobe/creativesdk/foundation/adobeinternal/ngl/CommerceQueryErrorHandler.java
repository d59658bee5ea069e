/*
 * Error callback for a commerce workflow query. It reports the failure as an error event, then
 * passes the same exception to the caller's error callback. The request details are captured at
 * construction, so the event carries the endpoint, body, refresh flag and cache key.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import analytics.NglEventTypes;
import app.common.Consumer;
import app.storage.BaseProfileException;

import org.json.JSONObject;

public final class CommerceQueryErrorHandler implements Consumer {
    public final NglRequestHelper service;
    public final String endpoint;
    public final JSONObject requestBody;
    public final boolean refresh;
    public final String cacheKey;
    public final Consumer errorCallback;

    public CommerceQueryErrorHandler(NglRequestHelper service, String endpoint, JSONObject requestBody,
                                     boolean refresh, String cacheKey, Consumer errorCallback) {
        this.service = service;
        this.endpoint = endpoint;
        this.requestBody = requestBody;
        this.refresh = refresh;
        this.cacheKey = cacheKey;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void accept(Object obj) {
        // Expects a BaseProfileException; any other object throws ClassCastException before
        // anything is reported.
        BaseProfileException baseProfileException = (BaseProfileException) obj;
        NglEventTypes.Outcome outcome = NglEventTypes.Outcome.onError;
        NglRequestHelper service = this.service;
        service.getClass();
        NglRequestHelper.reportEvent(true, outcome, this.endpoint, null, this.requestBody,
                this.refresh, null, this.cacheKey, baseProfileException);
        // The event is reported first, so it is recorded even if this callback throws.
        this.errorCallback.accept(baseProfileException);
    }
}
