/*
 * Base activity that watches auth events while it is in the foreground. When a continuable event
 * arrives with an age-verification, updated-terms or email-verification code, it starts a login
 * session for that code. The observer is created in onCreate, listens from onResume and stops in
 * onPause. The lifecycle overrides are final, so subclasses inherit this wiring without being able
 * to override it.
 */
package com.adobe.creativesdk.foundation.internal.base;

import app.paywall.EnginePair;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager;

import errors.AuthError;
import errors.AuthErrorCode;
import authsession.AuthEventObserver;
import authsession.AuthSessionLauncher;
import ui.BaseActivity;

/**
 * Base activity for any
 * Activity that needs TOU handling
 */
public class AdobeTOUHandlerActivity extends BaseActivity {

    /**
     * Null until onCreate runs, and the other lifecycle methods dereference it.
     */
    @Nullable
    public AuthEventObserver touManager = null;

    @CallSuper
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // touListener is an instance field initialised during construction, so it is already set
        // when passed here.
        touManager = new AuthEventObserver(touListener);
    }

    @CallSuper
    @Override
    public final void onStart() {
        super.onStart();
        touManager.getClass();
    }

    @CallSuper
    @Override
    public final void onStop() {
        super.onStop();
        touManager.getClass();
    }

    @CallSuper
    @Override
    public final void onResume() {
        super.onResume();
        // Listening is limited to the resumed period, so an activity in the background does not
        // start a login flow.
        touManager.startListening();
    }

    @CallSuper
    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with startListening in onResume, so each resume/pause cycle adds and removes
        // exactly one registration.
        touManager.stopListening();
    }

    @CallSuper
    @Override
    public final void onDestroy() {
        super.onDestroy();
        touManager.getClass();
    }

    /**
     * Session changes are ignored, and only continuable events with one of the three codes below
     * start a login.
     */
    public final AuthEventObserver.Listener touListener = new AuthEventObserver.Listener() {
        @Override
        public void onSessionChanged(EnginePair payload) {
        }

        @Override
        public void onAuthEvent(AuthEventObserver.Event event, AuthError err) {
            // Other events and other error codes fall through and do nothing.
            if (AuthEventObserver.Event.AdobeAuthContinuableEvent == event) {
                AuthErrorCode code = err.errorCode;
                if (code == AuthErrorCode.ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION
                        || code == AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UPDATED_TOU
                        || code == AuthErrorCode.ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION) {
                    AdobeTOUHandlerActivity activity = AdobeTOUHandlerActivity.this;
                    if (activity == null) {
                        throw new IllegalArgumentException("activity or context must be defined");
                    }
                    // Only sourceActivity and errorCode come from this event; every other launcher
                    // field is a fixed value.
                    AuthSessionLauncher launcher = new AuthSessionLauncher();
                    launcher.flags = 0;
                    launcher.requestCode = 2002;
                    launcher.sourceActivity = activity;
                    launcher.sourceContext = null;
                    launcher.extraParams = null;
                    launcher.errorCode = code;
                    launcher.redirectUri = null;
                    launcher.isSignUp = false;
                    launcher.themeId = -1;
                    launcher.timeoutMillis = 0L;
                    launcher.loginMode = 3;
                    // The login goes through the shared AuthSessionManager instance, with this
                    // activity as its source.
                    AuthSessionManager.getInstance().login(launcher);
                }
            }
        }
    };
}
