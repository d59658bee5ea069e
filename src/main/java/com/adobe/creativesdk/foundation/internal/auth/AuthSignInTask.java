/*
 * Drives a device-token sign-in on top of DefaultAuthRedirectHandler. onResult takes a
 * SignInState, and refreshSession either logs in with its device token, marking inProgress, or
 * falls back to the activity's session timer check. handleError clears inProgress and either
 * passes the error to the base handler, defers the state when no activity is attached, or reruns
 * the device check. reset saves the identity service's current tokens through DeviceTokenHelper
 * unless inProgress2 is set.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;

import callbacks.IdentityCallback;
import app.context.AppContextHolder;
import errors.AuthError;
import errors.AuthErrorCode;

/**
 * Sign in using an auth task
 */
public final class AuthSignInTask extends DefaultAuthRedirectHandler
{
    /**
     * While true, reset does not save tokens.
     */
    public boolean inProgress2;

    /**
     * Once set by handleError, refreshSession no longer logs in and goes straight to the session
     * timer check.
     */
    public boolean deferred;

    public SignInState state;

    public AuthSignInTask()
    {
        this.deferred = false;
        this.inProgress2 = false;
    }

    /**
     * Saves only when both the device and access tokens exist; the refresh token is stored with
     * them and may be null.
     */
    @Override
    public final void reset()
    {
        if (!this.inProgress2)
        {
            AdobeAuthIdentityManagementService amgr = AdobeAuthIdentityManagementService.getSharedInstance();
            DeviceTokenHelper.SignInParams signInParams = new DeviceTokenHelper.SignInParams();
            signInParams.accessToken = amgr.getAccessToken();
            signInParams.deviceToken = amgr.getDeviceToken();
            signInParams.refreshToken = amgr.getRefreshToken();

            if (signInParams.deviceToken != null && signInParams.accessToken != null)
            {
                Context context = AppContextHolder.getInstance().context;
                DeviceTokenHelper.getInstance().storeSignInParams(context, signInParams);
            }
        }
    }

    @Override
    public final void handleError(AuthError error)
    {
        // Cleared first, whichever branch follows.
        this.inProgress = false;

        if (error == null)
        {
            super.handleError(error);
        }
        else if (null == this.state || null == this.state.signInParams)
        {
            super.handleError(error);
        }
        else if (AuthErrorCode.ADOBE_AUTH_ERROR_CODE_OFFLINE == error.errorCode)
        {
            super.handleError(error);
        }
        else if (null == this.activity)
        {
            // With no activity and the sign-in screen not running, the error is not reported: the
            // state is kept as pendingResult and the handler is marked initialized and deferred.
            if (!AdobeAuthSignInActivity.isRunning)
            {
                this.deferred = true;
                this.initialized = true;
                this.pendingResult = state;
            }
            else
            {
                super.handleError(error);
            }
        }
        else if (AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UPDATED_TOU == error.errorCode ||
                 AuthErrorCode.ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION == error.errorCode ||
                 AuthErrorCode.ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION == error.errorCode)
        {
            super.handleError(error);
        }
        else
        {
            // Any other error with an activity attached reruns the device check instead of
            // reporting the error.
            this.inProgress2 = false;
            this.activity.sessionTimer.checkRequired = false;
            this.activity.sessionTimer.verifyDeviceState();
        }
    }

    @Override
    public final void onResult(Object result)
    {
        // The result must be a non-null SignInState; another type fails the cast.
        SignInState authResponseAndTokenCache = (SignInState) result;

        this.refreshSession(authResponseAndTokenCache);
    }

    public final void refreshSession(SignInState tokens)
    {
        final DeviceTokenHelper.SignInParams params = tokens.signInParams;

        // Missing params or a deferred state lead to the timer's device check, which needs an
        // attached activity.
        if (null == params || this.deferred)
        {
            this.activity.sessionTimer.checkRequired = false;
            this.activity.sessionTimer.verifyDeviceState();
        }
        else
        {
            final String token = params.deviceToken;

            // Set before the asynchronous login so that handleError, which clears it, sees a login
            // running.
            this.inProgress = true;
            AdobeAuthIdentityManagementService.getSharedInstance().loginWithDeviceToken(token, new IdentityCallback(2, this));
        }
    }
}
