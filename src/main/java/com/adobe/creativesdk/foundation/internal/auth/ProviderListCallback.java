/*
 * Turns the HTTP reply to an identity-provider request into a list of provider names for a
 * DeviceTokenListener. Transport failures become AuthError codes. The branch order puts offline
 * and timeout ahead of the 429 status, and 429 responses get a throttle error built by the
 * identity service. A body that is empty or not the expected JSON array yields an unknown-error
 * result.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import app.auth.social.DeviceTokenListener;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import errors.AuthError;
import errors.AuthErrorCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.errors.NetworkError;

public final class ProviderListCallback implements HttpResponseListener {

    public final AdobeAuthIdentityManagementService identityService;
    public final DeviceTokenListener callback;

    public ProviderListCallback(AdobeAuthIdentityManagementService service, DeviceTokenListener callback) {
        identityService = service;
        this.callback = callback;
    }

    @Override
    public final void onError(NetworkError error) {
        // Checks run in order, so an offline error never reaches the status-code test; anything
        // unmatched ends as an unknown error.
        if (error.errorType == NetworkError.ErrorType.AdobeNetworkErrorOffline) {
            callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_OFFLINE, null));
        } else if (error.errorType == NetworkError.ErrorType.AdobeNetworkErrorTimeout) {
            callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_REQUEST_TIME_OUT, null));
        } else if (error.getStatusCode() == 429) {
            AuthError e = identityService.createThrottleError(error);
            callback.onError(e);
        } else {
            AuthError error2 = new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, null);
            callback.onError(error2);
        }
    }

    @Override
    public final void onResponse(@NonNull HttpResponse response) {
        final String body = response.getBody();
        // TextUtils.isEmpty covers both null and "", so a missing body is reported instead of
        // reaching the JSON parser.
        if (TextUtils.isEmpty(body)) {
            AuthError unknownError = new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, null);
            callback.onError(unknownError);
        } else {
            try {
                ArrayList<String> idProviders = new ArrayList<>();
                // Example: [{"providerName":"a"},{"providerName":"b"}] yields ["a","b"], and "[]"
                // yields an empty list passed to onSuccess. If any element is not an object or
                // lacks providerName, the whole call fails with no partial list.
                JSONArray jsonArray = new JSONArray(body);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String provider = jsonObject.getString("providerName");
                    idProviders.add(provider);
                }
                callback.onSuccess(idProviders);
            } catch (JSONException e) {
                AuthError error = new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, null);
                callback.onError(error);
            }
        }
    }
}
