/*
 * Success callback for a user profile or commerce workflow query, chosen by the commerce flag. It
 * wraps the JSON reply in an NglRequest and an NglProfile, reports a success event, then gives the
 * profile to the caller's success callback.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import analytics.NglEventTypes;
import app.common.AppExecutors;
import app.common.Consumer;
import app.common.SuccessCallback;

import org.json.JSONObject;

public final class ProfileQuerySuccessHandler implements SuccessCallback {
    public final NglRequestHelper service;
    public final boolean commerce;
    public final Consumer responseCallback;
    public final String endpoint;
    public final JSONObject requestBody;
    public final boolean cacheEnabled;
    public final boolean refresh;
    public final SuccessCallback successCallback;

    public ProfileQuerySuccessHandler(NglRequestHelper service, boolean commerce, Consumer responseCallback,
                                      String endpoint, JSONObject requestBody, boolean refresh, SuccessCallback successCallback) {
        this.service = service;
        this.commerce = commerce;
        this.responseCallback = responseCallback;
        this.endpoint = endpoint;
        this.requestBody = requestBody;
        // Caching is fixed on for every request this handler builds, because the constructor takes
        // no cache argument.
        this.cacheEnabled = true;
        this.refresh = refresh;
        this.successCallback = successCallback;
    }

    @Override
    public final void onSuccess(Object responseObj) {
        JSONObject response = (JSONObject) responseObj;
        // Example: commerce true tags the request QueryCommerceNGLWorkflow, and false tags it
        // QueryNGLUserProfile.
        NglEventTypes.QueryType queryType = this.commerce
                ? NglEventTypes.QueryType.QueryCommerceNGLWorkflow
                : NglEventTypes.QueryType.QueryNGLUserProfile;
        // The default executor's name fills the last argument, where CommerceQuerySuccessHandler
        // passes its cache key.
        NglRequestHelper.NglRequest request = NglRequestHelper.buildRequest(this.service, response, this.responseCallback,
                queryType, this.endpoint, this.requestBody, null, this.cacheEnabled, null, AppExecutors.DEFAULT.name());
        NglProfile nglProfile = new NglProfile(request, response);

        NglEventTypes.Outcome outcome = NglEventTypes.Outcome.onSuccess;
        String threadName = AppExecutors.DEFAULT.name();
        this.service.getClass();
        // The event gets the request body and refresh flag but no workflow JSON, unlike the
        // commerce success path.
        NglRequestHelper.reportEvent(this.commerce, outcome, this.endpoint, this.requestBody, null,
                this.refresh, nglProfile, threadName, null);
        // The caller gets the profile only after the event has been reported.
        this.successCallback.onSuccess(nglProfile);
    }
}
