/*
 * Routes the outcome of a continuable login, such as the auth-code login after terms acceptance,
 * back to its activity. Errors are logged as AuthCode events on the activity's TouFragment and
 * shown there; unknown errors are logged by their LoginStatus name and shown as a generic
 * continuable error. Any status posts a UiRunnable to the activity's UI thread.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.app.Activity;

import errors.AuthError;
import errors.AuthErrorCode;
import app.ui.UiRunnable;

public final class ContinuableAuthCallback implements AuthCallback
{
    public final AdobeAuthContinuableEventActivity activity;

    public ContinuableAuthCallback(AdobeAuthContinuableEventActivity _activity)
    {
        this.activity = _activity;
    }

    @Override
    public final void onError(AuthError err)
    {
        AdobeAuthContinuableEventActivity activity = ContinuableAuthCallback.this.activity;
        AdobeAuthContinuableEventActivity.TouFragment fragment = activity.touFragment;
        // Needs touFragment set on the activity when the callback fires.
        fragment.logTouEvent("AuthCode", err.getDescription());
        activity.touFragment.showAuthError(err);
    }

    @Override
    public final void onStatus(String status, String reason)
    {
        Activity activity = this.activity;
        // Key and message are ignored; every status triggers the same UI step.
        activity.runOnUiThread(new UiRunnable(4, activity));
    }

    @Override
    public final void onUnknownError(LoginStatus errorCode)
    {
        AdobeAuthContinuableEventActivity activity = ContinuableAuthCallback.this.activity;
        AdobeAuthContinuableEventActivity.TouFragment fragment = activity.touFragment;
        fragment.logTouEvent("AuthCode", errorCode.name());
        // The specific status is only logged; the user sees the generic continuable error.
        activity.touFragment.showAuthError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CONTINUABLE_UNKOWN_ERROR, null));
    }
}
