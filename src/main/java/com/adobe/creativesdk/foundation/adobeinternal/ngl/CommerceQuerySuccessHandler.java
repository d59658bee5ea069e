/*
 * Success callback for a commerce workflow query. It wraps the JSON reply in an NglRequest and an
 * NglProfile, reports a success event, then hands the profile to the caller's success callback.
 * When the profile holds a workflow, the event carries that workflow's JSON. If a JSONException
 * occurs while building or reporting it, the event is reported with the raw response in its place.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import analytics.NglEventTypes;
import app.common.Consumer;
import app.common.SuccessCallback;

import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommerceQuerySuccessHandler implements SuccessCallback {
    public final NglRequestHelper service;
    public final Consumer responseCallback;
    public final String endpoint;
    public final JSONObject requestBody;
    public final boolean cacheEnabled;
    public final String cacheKey;
    public final SuccessCallback successCallback;

    public CommerceQuerySuccessHandler(NglRequestHelper service, Consumer responseCallback, String endpoint,
                                       JSONObject requestBody, boolean cacheEnabled, String cacheKey, SuccessCallback successCallback) {
        this.service = service;
        this.responseCallback = responseCallback;
        this.endpoint = endpoint;
        this.requestBody = requestBody;
        this.cacheEnabled = cacheEnabled;
        this.cacheKey = cacheKey;
        this.successCallback = successCallback;
    }

    @Override
    public final void onSuccess(Object responseObj) {
        NglRequestHelper service = this.service;
        JSONObject response = (JSONObject) responseObj;
        NglEventTypes.Outcome outcome = NglEventTypes.Outcome.onSuccess;
        NglEventTypes.QueryType queryType = NglEventTypes.QueryType.QueryCommerceNGLWorkflow;
        NglRequestHelper.NglRequest request = NglRequestHelper.buildRequest(service, response, this.responseCallback,
                queryType, this.endpoint, null, this.requestBody, this.cacheEnabled, null,
                this.cacheKey);
        // NglProfile keeps the request, the raw response and any parsed workflow together for the
        // caller.
        NglProfile nglProfile = new NglProfile(request, response);

        try {
            String endpoint = this.endpoint;
            Workflow workflow = nglProfile.workflow;
            // A reply without a workflow sends null in place of workflow JSON.
            JSONObject workflowJson = workflow == null ? null : workflow.getWorkflowJSONObject();
            JSONObject requestBody = this.requestBody;
            boolean cacheEnabled = this.cacheEnabled;
            String cacheKey = this.cacheKey;
            service.getClass();
            NglRequestHelper.reportEvent(true, outcome, endpoint, workflowJson, requestBody, cacheEnabled,
                    nglProfile, cacheKey, null);
        } catch (JSONException e) {
            String cacheKey2 = this.cacheKey;
            service.getClass();
            NglRequestHelper.reportEvent(true, outcome, this.endpoint, response, this.requestBody,
                    this.cacheEnabled, nglProfile, cacheKey2, null);
        }
        // The caller is notified after reporting on both paths, with the same NglProfile.
        this.successCallback.onSuccess(nglProfile);
    }
}
