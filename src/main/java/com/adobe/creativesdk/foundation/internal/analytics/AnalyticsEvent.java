/*
 * Adds the auth result and error fields to an analytics event's data map, which send() copies to
 * the tracker.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import errors.AuthErrorCode;

/**
 * An event of the auth SDK, with the error details its callers record.
 */
public class AnalyticsEvent extends AnalyticsEvent2 {
    public AnalyticsEvent(String type) {
        super(type);
    }

    /**
     * The code is stored as its enum constant name under the same key that setErrorCode writes, so
     * the later call wins.
     */
    public final void setError(AuthErrorCode errorCode, String description) {
        data.put("event.error_code", errorCode.name());
        data.put("event.error_desc", description);
    }

    public final void setResult(String result) {
        data.put("event.result", result);
    }

    /**
     * Shares event.error_desc with setError, so the later of the two sets the description.
     */
    public final void setErrorInfo(String errorType, String description) {
        data.put("event.error_type", errorType);
        data.put("event.error_desc", description);
    }
}
