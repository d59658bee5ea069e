/*
 * Handles the result of fetching the device token from the account and always sends the given
 * analytics event. On success it clears the stored device token when no expected token was given
 * or the fetched one equals it; on error it records the error code and description on the event
 * first.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.util.Log;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

import app.auth.social.DeviceTokenListener;
import errors.AuthError;
import errors.AuthErrorCode;

/**
 * Called with the result of fetching the device token from the account.
 */
public final class DeviceTokenCallback implements DeviceTokenListener<String, AuthError> {
    public final String deviceToken;
    public final Context context;
    public final AnalyticsEvent analyticsEvent;

    public DeviceTokenCallback(String deviceToken, Context context, AnalyticsEvent analyticsEvent) {
        this.deviceToken = deviceToken;
        this.context = context;
        this.analyticsEvent = analyticsEvent;
    }

    @Override
    public void onSuccess(String result) {
        // Example: expected "a" with result "a" clears the token; a null result or a different
        // value keeps it; a null expected token clears it regardless.
        boolean tokenMatchOrNull = deviceToken == null || (result != null && result.equals(deviceToken));
        if (tokenMatchOrNull) {
            DeviceTokenHelper.clearDeviceToken(context);
        }

        analyticsEvent.send();
    }

    @Override
    public void onError(AuthError tokenError) {
        Log.e("DeviceTokenFromAccount", "error in fetching device token from account");
        // The code and description are attached to the event before sending, so the failure is
        // reported with its reason.
        AuthErrorCode et = tokenError.errorCode;
        String descString = tokenError.getDescription();
        analyticsEvent.setError(et, descString);
        analyticsEvent.send();
    }
}
