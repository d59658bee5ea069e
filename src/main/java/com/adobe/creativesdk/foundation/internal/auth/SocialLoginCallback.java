/*
 * Receives the result of a social-provider sign-in. On status it records the provider name in the
 * identity service, and when a refresh token exists but the device has no account yet it tries to
 * add one from the shared service's id and tokens. It then sends success analytics and calls
 * onStop on every registered lifecycle callback. Errors split three ways: a recoverable social
 * user sets login state 3 and calls onStart on every registered callback, any other error sends
 * failure analytics and notifies the manager, and a null error is turned into an unknown-error
 * AuthError first.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry;
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks;

import app.context.AppContextHolder;
import app.auth.social.SocialLoginInfo;
import authmanager.AuthRequest;
import errors.AuthError;
import errors.AuthErrorCode;

import java.util.HashMap;

public final class SocialLoginCallback implements AuthCallback {
    public final AuthSessionManager authManager;
    public final AuthRequest contextSource;
    public final SocialLoginInfo.SocialProvider provider;
    public final AnalyticsEvent analytics;

    public SocialLoginCallback(AuthSessionManager authManager, AuthRequest contextSource, SocialLoginInfo.SocialProvider provider, final AnalyticsEvent analytics) {
        this.authManager = authManager;
        this.contextSource = contextSource;
        this.provider = provider;
        this.analytics = analytics;
    }

    @Override
    public void onStatus(String message, String loginhint) {
        // The activity is preferred as the context; the application context stands in when no
        // activity is available.
        Context context = contextSource.getActivity();
        if (context == null) {
            context = contextSource.getAppContext();
        }

        final AdobeAuthIdentityManagementService mgmtService = AuthSessionManager.getIdentityService(authManager);

        final String authprovider;
        // Only Google and Facebook get a name; every other provider is recorded as an empty
        // string.
        switch (provider) {
            case GOOGLE:
                authprovider = "google";
                break;
            case FACEBOOK:
                authprovider = "facebook";
                break;
            default:
                authprovider = "";
                break;
        }
        mgmtService.socialProvider = authprovider;
        // The same name is persisted under "idpFlow" as well as set on the service.
        mgmtService.persistValue(authprovider, "idpFlow");

        // The account step runs only with a refresh token present and no existing device account;
        // otherwise it is skipped entirely.
        if (AdobeAuthIdentityManagementService.getSharedInstance().getRefreshToken() != null && !DeviceTokenHelper.hasAccount(context)) {
            AdobeAuthIdentityManagementService sharedService = AdobeAuthIdentityManagementService.getSharedInstance();
            DeviceTokenHelper.AccountInfo accountInfo = new DeviceTokenHelper.AccountInfo();
            accountInfo.adobeId = sharedService.getAdobeID();
            accountInfo.deviceToken = sharedService.getDeviceToken();
            accountInfo.refreshToken = sharedService.getRefreshToken();
            HashMap<String, Object> errorInfo = new HashMap<String, Object>();
            AnalyticsEvent ssoEvent = new AnalyticsEvent("app.login");
            // Both the device token and the Adobe ID are required; if either is null an "sso"
            // error event is sent instead of adding the account.
            if (accountInfo.deviceToken != null && accountInfo.adobeId != null) {
                Context appContext = AppContextHolder.getInstance().context;
                DeviceTokenHelper.getInstance().addAccount(appContext, accountInfo);
            } else {
                ssoEvent.addParam("event.subtype", "sso");
                ssoEvent.setErrorInfo("Add account SSO", "Either Null Device Token or Null AdobeID");
                ssoEvent.send();
                errorInfo.put("error_description", "Either Null Device Token or Null AdobeID");
                new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_ADD_ACCOUNT_TO_ACCOUNT_MANAGER, errorInfo);
            }
        }

        // Set success event and log
        analytics.setResult("success");
        // The success event is sent before listeners hear of the login, which the service posts
        // once the profile is fetched.
        analytics.send();

        // Every registered event is cast to LifecycleCallbacks, so a registration of any other
        // type would throw here.
        for (Object callbackClass : EventRegistry.registeredEvents) {
            ((LifecycleCallbacks) callbackClass).onStop();
        }
    }

    @Override
    public void onUnknownError(LoginStatus status) {
    }

    @Override
    public void onError(AuthError error) {

        if (error != null) {

            // The recoverable case sends no failure analytics and does not notify the manager; it
            // switches login state and restarts the lifecycle callbacks.
            if (AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SOCIAL_LOGIN_RECOVERABLE_USER == error.errorCode) {
                AuthSessionManager.setLoginState(authManager, 3);
                for (Object callbackClass : EventRegistry.registeredEvents) {
                    ((LifecycleCallbacks) callbackClass).onStart();
                }
            } else {
                analytics.setResult("failure");
                analytics.send();
                // Other errors reach the manager only after the failure event has been sent.
                AuthSessionManager.notifyLoginError(authManager, true, error);
            }

        } else {
            // A null error is treated as a failure: failure analytics are sent, then the manager
            // gets an unknown-error code described as "Invalid Server Response".
            analytics.setResult("failure");
            analytics.send();
            final String INVALID_SERVER_RESPONSE = "Invalid Server Response";
            HashMap<String, Object> errorInfo = new HashMap<String, Object>();
            errorInfo.put("error_description", INVALID_SERVER_RESPONSE);
            AuthError invalidserverresponseerror = new AuthError(
                    AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR,
                    errorInfo);
            AuthSessionManager.notifyLoginError(authManager, true, invalidserverresponseerror);
        }
    }
}
