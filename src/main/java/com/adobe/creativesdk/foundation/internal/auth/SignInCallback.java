/*
 * Receives the result of a sign-in request and finishes it. A successful body is parsed into a
 * DataStore, its tokens and session id are stored and persisted, and only then is the listener
 * told the user id and access token. Network errors and the three named listener events go to
 * static handlers on the identity service, each with a fixed error code and message. The analytics
 * event is completed in every onResponse path.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import org.json.JSONException;

import errors.AuthErrorCode;
import app.auth.HttpResponse;
import app.errors.NetworkError;
import app.storage.DataStore;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

public final class SignInCallback implements ContinuableAuthListener {
    public final AdobeAuthIdentityManagementService identityService;
    public final String sessionId;
    public final AuthCallback listener;
    public final AnalyticsEvent analytics;
    public final boolean allowRetry;

    public SignInCallback(AdobeAuthIdentityManagementService identityService, String sessionId, AuthCallback listener, AnalyticsEvent analytics, boolean allowRetry) {
        this.identityService = identityService;
        this.sessionId = sessionId;
        this.listener = listener;
        this.analytics = analytics;
        this.allowRetry = allowRetry;
    }


    @Override
    public final void onError(NetworkError error) {
        // The constant true and the retry flag given at construction decide how the service treats
        // the failure.
        AdobeAuthIdentityManagementService.handleNetworkError(identityService, error, listener, analytics, true, allowRetry);
    }

    @Override
    public final void onCancelled() {
        AdobeAuthIdentityManagementService.handleAuthError(identityService, AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CLIENT_ID_REQUIRED, "Invalid Client Id", listener, analytics);
    }

    @Override
    public final void onLoaded() {
        AdobeAuthIdentityManagementService.handleAuthError(identityService, AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CLIENT_SECRET_REQUIRED, "Invalid Client Secret", listener, analytics);
    }

    @Override
    public final void onLoading() {
        AdobeAuthIdentityManagementService.handleAuthError(identityService, AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED, "Invalid Device Id", listener, analytics);
    }

    @Override
    public final void onResponse(HttpResponse response) {
        try {
            // The pending state is cleared before parsing, so it stays cleared even when the body
            // is malformed.
            identityService.setPendingState(null);
            DataStore store = new DataStore(response.getBody());
            // Response headers travel with the parsed body so the stored tokens can use them.
            store.metadata = response.headers;
            String userId = store.getJsonString("userId");
            store.getJsonString("authId");

            // Do we have the tokens ?
            final String token = store.getJsonString("access_token");
            // The order matters: tokens are stored, the session id set and everything persisted
            // before onStatus, so the listener never sees a token that was not saved.
            if (token != null) {
                identityService.storeTokens(store);
                identityService.setSessionId(this.sessionId);
                identityService.persistTokens();
                listener.onStatus(userId, token);
            } else {
                // A body with no access_token is handed back to the service together with the
                // retry flag.
                identityService.handleMissingToken(allowRetry, listener);
            }
        } catch (JSONException exception) {
            AdobeAuthIdentityManagementService.handleJsonError(identityService, exception, listener);
            // The request ID is added to the analytics detail so a parse failure can be matched to
            // its server request.
            analytics.reportError(exception.getMessage(), exception.getMessage() + ", Request ID :" + response.getRequestId());
        } finally {
            // Runs after success, missing token and parse failure alike.
            analytics.complete();
        }
    }
}
