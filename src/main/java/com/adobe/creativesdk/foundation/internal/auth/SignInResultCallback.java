/*
 * Turns a device SSO result into a device-token login for the sign-in listener. A missing result,
 * missing parameters or recoverable parameters are reported as a recoverable social-login error.
 * Otherwise the device token goes to the identity service, and its AuthCallback maps each outcome
 * to the listener. After any error is reported, each registered LifecycleCallbacks gets onStart;
 * on the status path they get onStop and the listener is reset.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;

import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry;
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks;

import java.util.Iterator;

import errors.AuthError;
import errors.AuthErrorCode;
import app.login.SignInCallback;

public final class SignInResultCallback implements DeviceTokenHelper.SsoCallback
{
    public final AuthSessionManager authManager;
    public final AuthViewCallback listener;
    public final Context context;

    public SignInResultCallback( AuthSessionManager authManager, SignInCallback signInCallback, Context context )
    {
        this.authManager = authManager;
        this.listener = signInCallback;
        this.context = context;
    }

    @Override
    public final void onResult( DeviceTokenHelper.SsoResult result )
    {
        // result.params is checked here because the login below reads its deviceToken.
        if( result == null || result.params == null ) {
            listener.onSignInResult( new AuthError( AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SOCIAL_LOGIN_RECOVERABLE_SDK, null ) );
            Iterator iterator = EventRegistry.registeredEvents.iterator();
            while( iterator.hasNext() ) {
                ( (LifecycleCallbacks) iterator.next() ).onStart();
            }
            return;
        }

        // Recoverable parameters clear the stored session before the error is reported, and their
        // token is never used for login.
        if( DeviceTokenHelper.isRecoverable( result.params ) ) {
            DeviceTokenHelper.clearSession( context );
            listener.onSignInResult( new AuthError( AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SOCIAL_LOGIN_RECOVERABLE_SDK, null ) );
            Iterator iterator = EventRegistry.registeredEvents.iterator();
            while( iterator.hasNext() ) {
                ( (LifecycleCallbacks) iterator.next() ).onStart();
            }
            return;
        }

        AdobeAuthIdentityManagementService.getSharedInstance().loginWithDeviceToken( result.params.deviceToken, new AuthCallback()
        {
            @Override
            public void onError( AuthError error )
            {
                // The listener gets the error unchanged; whether or not an underlying error is
                // present, every registered lifecycle callback then gets onStart.
                listener.onSignInResult( error );
                if( error != null && error.underlyingError != null ) {
                    Iterator iterator = EventRegistry.registeredEvents.iterator();
                    while( iterator.hasNext() ) {
                        ( (LifecycleCallbacks) iterator.next() ).onStart();
                    }
                } else {
                    Iterator iterator = EventRegistry.registeredEvents.iterator();
                    while( iterator.hasNext() ) {
                        ( (LifecycleCallbacks) iterator.next() ).onStart();
                    }
                }
            }

            @Override
            public void onStatus( String provider, String msg )
            {
                // The status path is the only one that calls onStop on the lifecycle callbacks,
                // and it resets the listener instead of reporting a result.
                Iterator iterator = EventRegistry.registeredEvents.iterator();
                while( iterator.hasNext() ) {
                    ( (LifecycleCallbacks) iterator.next() ).onStop();
                }
                listener.onReset();
            }

            @Override
            public void onUnknownError( LoginStatus status )
            {
                // An unknown status is reported as user interaction required; onStart then runs on
                // each lifecycle callback, whether or not a status was given.
                listener.onSignInResult( new AuthError( AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_INTERACTION_REQUIRED, null ) );
                if( status != null ) {
                    status.name();
                    Iterator iterator = EventRegistry.registeredEvents.iterator();
                    while( iterator.hasNext() ) {
                        ( (LifecycleCallbacks) iterator.next() ).onStart();
                    }
                } else {
                    Iterator iterator = EventRegistry.registeredEvents.iterator();
                    while( iterator.hasNext() ) {
                        ( (LifecycleCallbacks) iterator.next() ).onStart();
                    }
                }
            }
        } );
    }
}
