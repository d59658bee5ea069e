/*
 * Error callback for a user profile or commerce query, chosen by the commerce flag. It reports an
 * error event, then passes the exception to the caller's error callback.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import analytics.NglEventTypes;
import app.common.AppExecutors;
import app.common.Consumer;
import app.storage.BaseProfileException;

import org.json.JSONObject;

public final class ProfileQueryErrorHandler implements Consumer {
    public final boolean commerce;
    public final String endpoint;
    public final JSONObject requestBody;
    public final Consumer errorCallback;
    public final NglRequestHelper service;

    public ProfileQueryErrorHandler(NglRequestHelper service, boolean commerce, String endpoint, JSONObject requestBody,
                                    Consumer errorCallback) {
        this.service = service;
        this.commerce = commerce;
        this.endpoint = endpoint;
        this.requestBody = requestBody;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void accept(Object obj) {
        // Expects a BaseProfileException; any other object throws ClassCastException before
        // reporting.
        BaseProfileException baseProfileException = (BaseProfileException) obj;
        NglEventTypes.Outcome outcome = NglEventTypes.Outcome.onError;
        // Passed as the event's boolean flag. It is true only when the exception carries a
        // response.
        boolean hasErrorResponse = baseProfileException.response != null;
        // The default executor's name fills the argument slot where the commerce handlers pass a
        // cache key.
        String threadName = AppExecutors.DEFAULT.name();
        this.service.getClass();
        NglRequestHelper.reportEvent(this.commerce, outcome, this.endpoint, this.requestBody, null,
                hasErrorResponse, null, threadName, baseProfileException);
        // Reporting comes first, so the event is logged even if the caller's callback throws.
        this.errorCallback.accept(baseProfileException);
    }
}
