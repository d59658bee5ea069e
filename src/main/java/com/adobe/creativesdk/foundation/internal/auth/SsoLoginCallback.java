package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

public final class SsoLoginCallback implements DeviceTokenHelper.SsoCallback {
    public final AdobeAuthIdentityManagementService service;
    public final AuthCallback callback;
    public final AnalyticsEvent analyticsEvent;

    public SsoLoginCallback(AnalyticsEvent analyticsEvent, AdobeAuthIdentityManagementService service, AuthCallback callback) {
        this.service = service;
        this.callback = callback;
        this.analyticsEvent = analyticsEvent;
    }

    @Override
    public void onResult(DeviceTokenHelper.SsoResult ssoResult) {
        // Sign in with the account id only for an error-free result whose account passes
        // isAccountValid. Any other result, including null, asks for username and password.
        boolean result = ssoResult != null && ssoResult.error == null && DeviceTokenHelper.isAccountValid(ssoResult.account);

        if (result) {
            String email = ssoResult.account.id;
            service.signIn(email, new SignInCallback(service, email, callback, analyticsEvent, true));
        } else {
            LoginStatus status = LoginStatus.AdobeAuthIMSInfoNeededUsernameAndPassword;
            callback.onUnknownError(status);
        }
    }
}
