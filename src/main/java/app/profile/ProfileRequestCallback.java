/*
 * Receives the HTTP result of an ABP profile request and reports it through ProfileServiceHolder.
 * Bodies with status 200 or 206 are parsed into a profile and delivered to the success callback,
 * while network errors, parse failures and other statuses all go to the error callback as
 * AbpProfileException.
 */
package app.profile;

import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.common.Consumer;
import app.common.SuccessCallback;
import app.errors.NetworkError;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileRequestCallback implements HttpResponseListener {

    public final ProfileServiceHolder service;

    public final Consumer errorCallback;

    public final Handler handler;

    public final SuccessCallback successCallback;

    public ProfileRequestCallback(ProfileServiceHolder profileServiceHolder, Consumer errorCallback, SuccessCallback profileFetchCallback) {
        this.service = profileServiceHolder;
        this.errorCallback = errorCallback;
        // No handler is taken, so null is passed to every notify call.
        this.handler = null;
        this.successCallback = profileFetchCallback;
    }

    @Override
    public final void onError(NetworkError networkError) {
        // The network error's description, user-info map and response are carried into the
        // exception.
        this.service.notifyError(new AbpProfileException(networkError, networkError.getDescription(), networkError.userInfo), this.errorCallback, this.handler);
    }

    @Override
    public final void onResponse(HttpResponse httpResponse) {
        Consumer errorCallback = this.errorCallback;
        Handler handler = this.handler;
        ProfileServiceHolder profileServiceHolder = this.service;
        int statusCode = httpResponse.statusCode;
        // Any other status is not delivered as a profile; it is reported to the error callback.
        if (statusCode == 200 || statusCode == 206) {
            JSONObject profile;
            try {
                // Parsing adds the request ID and the status code, so the delivered profile tells
                // a 206 apart from a 200.
                profile = ProfileServiceHolder.parseProfileResponse(profileServiceHolder, httpResponse.getBody(), httpResponse.getRequestId(), statusCode);
            } catch (JSONException e) {
                profileServiceHolder.notifyError(new AbpProfileException("getABPProfile : " + e.getMessage()), errorCallback, handler);
                return;
            } catch (AbpProfileException e) {
                profileServiceHolder.notifyError(e, errorCallback, handler);
                return;
            }
            profileServiceHolder.notifySuccess(profile, this.successCallback, handler);
        } else {
            // Example: status 204 becomes "getABPProfile : unexpected status 204".
            profileServiceHolder.notifyError(new AbpProfileException("getABPProfile : unexpected status " + statusCode), errorCallback, handler);
        }
    }
}
