/*
 * Fetches the NGL user profile as a Runnable. It first reads the cached profile and, unless told
 * to skip the cache, delivers it at once through the helper's success path. A network request is
 * built only when nothing was delivered or the helper's profile state is not VALID. The request is
 * a JSON POST whose body comes from the helper, with a context header and the cached profile
 * attached. Its response goes to NglProfileResponseListener with the same callbacks, handler and
 * cached profile, and an offline or unconfigured service is reported as an error instead.
 */
package app.profile;

import app.auth.HttpRequestMethod;
import app.auth.HttpRequest;
import app.common.Consumer;
import app.common.SuccessCallback;
import app.network2.ConnectivityMonitor;
import app.storage.RedirectUrlValidator;
import app.purchase.AisService;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthKeychain;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class NglProfileFetchTask implements Runnable {

    public final NglRequestHelper service;

    public final Consumer errorCallback;

    public final Handler handler;

    public final boolean skipCache;

    public final SuccessCallback successCallback;

    public final JSONObject workflow;

    public final String requestInfo;

    public final JSONObject extraParams;

    public NglProfileFetchTask(NglRequestHelper nglProfileService, Consumer errorCallback, Handler handler, boolean skipCache, SuccessCallback successCallback, JSONObject workflow, String requestInfo, JSONObject extraParams) {
        this.service = nglProfileService;
        this.errorCallback = errorCallback;
        this.handler = handler;
        this.skipCache = skipCache;
        this.successCallback = successCallback;
        this.workflow = workflow;
        this.requestInfo = requestInfo;
        this.extraParams = extraParams;
    }

    @Override
    public final void run() {
        HttpRequest httpRequest;
        Consumer errorCallback = this.errorCallback;
        Handler handler = this.handler;
        String requestInfo = this.requestInfo;
        JSONObject extraParams = this.extraParams;
        NglRequestHelper nglProfileService = this.service;
        JSONObject cachedProfile;
        try {
            // A cache that fails to parse is reported as a parse error, and the task goes on with
            // no cached profile, so a request is still attempted.
            cachedProfile = nglProfileService.readCachedProfile();
        } catch (JSONException e) {
            nglProfileService.notifyError(new WorkflowException(ProfileErrorCode.ResponseJSONParsingFailed, "getNGLUserProfile : " + e.getMessage()), errorCallback, handler);
            cachedProfile = null;
        }
        boolean skipCache = this.skipCache;
        SuccessCallback successCallback = this.successCallback;
        boolean cachedProfileDelivered = false;
        // Example: skipCache false, a cached profile present and state VALID delivers the cache
        // and sends no request; skipCache true skips delivery and always takes the request branch.
        if (!skipCache && cachedProfile != null) {
            nglProfileService.notifySuccess(cachedProfile, successCallback, handler);
            cachedProfileDelivered = true;
        }
        if (!cachedProfileDelivered || nglProfileService.profileState != NglRequestHelper.ProfileState.VALID) {
            // The service endpoint is configured lazily on first use; if it is still null
            // afterwards, the offline error below is raised.
            if (nglProfileService.getService() == null) {
                nglProfileService.configure();
            }
            if (ConnectivityMonitor.checkConnectivityOnce() && nglProfileService.getService() != null) {
                JSONObject workflow = this.workflow;
                // Banner workflows skip the comparison with the stored request body, and their
                // responses are not cached by the listener.
                boolean isBannerWorkflow = workflow != null && workflow.optString("type").equals("BANNER_WORKFLOW");
                URL url = null;
                try {
                    url = new URL(AisService.joinUrl("/mobiles/access_profile/v3", nglProfileService.getService().baseUrl.toString()));
                } catch (MalformedURLException e) {
                    // The request goes out without a URL.
                }
                HttpRequest request = new HttpRequest();
                request.url = url;
                request.setHeader("Content-Type", "application/json");
                JSONObject context = new JSONObject();
                String contextHeader;
                try {
                    // The context header carries a fresh GUID per request, the app version (0.0
                    // when unknown), the platform, the lowercased OS release and the helper's
                    // session GUID; if building it fails, the header is sent as an empty JSON
                    // object.
                    context.put("context.guid", UUID.randomUUID().toString());
                    context.put("context.params.source.name", "NA");
                    String version = RedirectUrlValidator.getAppVersion();
                    if (version == null) {
                        version = null;
                    }
                    context.put("context.params.source.version", version == null ? "0.0" : version);
                    context.put("context.params.source.platform", "ANDROID");
                    context.put("context.params.source.os_version", Build.VERSION.RELEASE.toLowerCase());
                    context.put("context.params.event.session_guid", nglProfileService.sessionGuid);
                    contextHeader = context.toString();
                } catch (JSONException e) {
                    contextHeader = "{}";
                }
                request.setHeader("x-dunamis-ic", contextHeader);
                request.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST;
                request.queryParams = null;
                try {
                    // Any JSONException from building, comparing or attaching the body lands in
                    // the catch below, and then no request is sent.
                    JSONObject body = NglRequestHelper.buildRequestBody(requestInfo, workflow, extraParams);
                    SharedPreferences sharedPreferences = nglProfileService.preferences;
                    // The request counts as unchanged only when the saved body matches and no saved params exist.
                    boolean requestUnchanged = false;
                    if (!isBannerWorkflow) {
                        // requestUnchanged also stays false for banner workflows and whenever
                        // the keychain returns null.
                        String savedParams = AdobeAuthKeychain.getSharedInstance().get("AdobeID") == null ? null : sharedPreferences.getString("request_params", null);
                        if (savedParams == null) {
                            String savedBody = AdobeAuthKeychain.getSharedInstance().get("AdobeID") == null ? null : sharedPreferences.getString("request_body", null);
                            requestUnchanged = body.toString().equals(savedBody);
                        }
                    }
                    // The current body is stored and the saved params cleared whenever the
                    // keychain has an AdobeID entry, including for banner workflows, so the next
                    // run compares against this request.
                    if (AdobeAuthKeychain.getSharedInstance().get("AdobeID") != null) {
                        sharedPreferences.edit().putString("request_body", body.toString()).putString("request_params", null).apply();
                    }
                    // The comparison result is passed with the cached profile to the helper, which
                    // edits the body before it is serialised as UTF-8.
                    NglRequestHelper.attachCachedProfile(body, cachedProfile, requestUnchanged);
                    request.setBody(body.toString().getBytes(StandardCharsets.UTF_8));
                    httpRequest = request;
                } catch (JSONException e) {
                    // Build failures go through reportError with the delivered flag, as do the
                    // offline error and the listener's response errors.
                    nglProfileService.reportError(cachedProfileDelivered, new WorkflowException(ProfileErrorCode.RequestJSONCreationFailed, "createNGLRequestBody : " + e.getMessage()), errorCallback, handler);
                    e.printStackTrace();
                    httpRequest = null;
                }
                if (httpRequest != null) {
                    // The listener needs the delivered flag and the cached profile to answer 304
                    // and fallback errors and to avoid delivering a second time on 200.
                    NglProfileResponseListener listener = new NglProfileResponseListener(nglProfileService, cachedProfileDelivered, errorCallback, handler, !isBannerWorkflow, successCallback, cachedProfile);
                    nglProfileService.getService().sendRequest(httpRequest, listener, handler);
                }
                // Returning here keeps the offline error below for the case where connectivity or
                // the service is missing.
                return;
            }
            // The message records both conditions, e.g. "network online = false service null =
            // false" when only connectivity failed.
            StringBuilder sb2 = new StringBuilder("getNGLUserProfile : network online = ");
            sb2.append(ConnectivityMonitor.checkConnectivityOnce());
            sb2.append(" service null = ");
            sb2.append(nglProfileService.getService() == null);
            nglProfileService.reportError(cachedProfileDelivered, new WorkflowException(ProfileErrorCode.NetworkOffline, sb2.toString()), errorCallback, handler);
        }
    }
}
