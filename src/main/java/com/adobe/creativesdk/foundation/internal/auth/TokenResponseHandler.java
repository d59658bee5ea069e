/*
 * Turns the outcome of a token request into analytics and a call on AuthCallback. The three state
 * callbacks each report a fixed missing-credential error, network failures are mapped by the
 * service, and a response body is parsed for an access token or an error key. A token saves the
 * session and reports status; an error key becomes a LoginStatus or an unknown error.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

import org.json.JSONException;

import errors.AuthError;
import errors.AuthErrorCode;
import app.auth.HttpResponse;
import app.errors.NetworkError;
import app.storage.DataStore;

public final class TokenResponseHandler implements ContinuableAuthListener {
    public final AdobeAuthIdentityManagementService service;
    public final AnalyticsEvent analyticsEvent;
    public final AuthCallback callback;

    public TokenResponseHandler(AnalyticsEvent analyticsEvent, AdobeAuthIdentityManagementService service, AuthCallback callback) {
        this.service = service;
        this.analyticsEvent = analyticsEvent;
        this.callback = callback;
    }

    /**
     * Reports the device-id-required error, both to analytics and to the callback.
     */
    @Override
    public void onLoading() {
        AuthErrorCode code = AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED;
        analyticsEvent.setError(code, "Invalid Device Id");
        analyticsEvent.send();
        callback.onError(new AuthError(code, null));
    }

    /**
     * Reports the client-secret-required error in the same way.
     */
    @Override
    public void onLoaded() {
        AuthErrorCode code = AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CLIENT_SECRET_REQUIRED;
        analyticsEvent.setError(code, "Invalid Client Secret");
        analyticsEvent.send();
        callback.onError(new AuthError(code, null));
    }

    /**
     * Reports the client-id-required error in the same way.
     */
    @Override
    public void onCancelled() {
        AuthErrorCode code = AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CLIENT_ID_REQUIRED;
        analyticsEvent.setError(code, "Invalid Client Id");
        analyticsEvent.send();
        callback.onError(new AuthError(code, null));
    }

    @Override
    public void onError(NetworkError networkError) {
        NetworkError.ErrorType detail = networkError.errorType;
        String name = "Network Error";
        // Falls back to "Network Error" when the error has no type.
        if (detail != null) {
            name = detail.toString();
        }
        String message = networkError.getDescription();

        analyticsEvent.setErrorInfo(name, message);
        analyticsEvent.send();

        // The service turns the network error into an AuthError for the callback.
        AuthError authError = service.mapNetworkError(networkError);
        callback.onError(authError);
    }

    @Override
    public void onResponse(HttpResponse response) {
        // The event is sent before parsing, so it is recorded even when parsing fails.
        analyticsEvent.send();
        DataStore store = null;
        String userId = null;
        String accessToken = null;
        String errorKey = null;

        // A null body leaves every field null, which ends in an unknown error. A JSONException keeps
        // only the fields read before it.
        if (response.getBody() != null) {
            try {
                store = new DataStore(response.getBody());
                // Response headers are kept with the parsed body so the saved session carries
                // them.
                store.setMetadata(response.headers);

                userId = store.getJsonString("userId");
                String code = store.getJsonString("authId");
                accessToken = store.getJsonString("access_token");
                errorKey = store.getJsonString("error");

            } catch (JSONException ignored) {
            }
        }

        AuthCallback callback = this.callback;
        // The session is saved and login success notified before the caller hears onStatus.
        if (accessToken != null) {
            service.saveSession(store);
            service.notifyLoginSuccess();
            callback.onStatus(userId, accessToken);
        } else if (errorKey != null) {
            // An error key that matches no LoginStatus name counts as an unknown error.
            LoginStatus status;
            try {
                // Example: "AdobeAuthIMSInfoNeededUsernameAndPassword" becomes that status and
                // goes to onUnknownError; a key such as "foo" maps to the unknown-error status.
                status = LoginStatus.valueOf(errorKey);
            } catch (IllegalArgumentException e) {
                status = LoginStatus.AdobeAuthIMSInfoNeededUnknownError;
            }
            // The unknown-error status, whether named in the key or the fallback, goes to onError
            // with the unknown error code, not to onUnknownError.
            if (status == LoginStatus.AdobeAuthIMSInfoNeededUnknownError) {
                callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, null));
            } else {
                callback.onUnknownError(status);
            }
        } else {
            callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, null));
        }
    }
}
