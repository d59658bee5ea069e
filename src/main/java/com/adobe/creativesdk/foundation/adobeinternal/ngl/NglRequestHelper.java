package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import analytics.NglEventTypes;
import app.cache.CacheInstance;
import app.cache.CommonCache;
import app.common.AppExecutors;
import app.common.Consumer;
import app.common.SuccessCallback;
import app.context.AppContextHolder;
import app.profile.NglProfileFetchTask;
import app.profile.ProfileErrorCode;
import app.profile.WorkflowException;
import app.storage.BaseProfileException;
import cloud.BaseCloudService;
import cloud.CloudServiceType;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthKeychain;
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the NGL access profile service (POST /mobiles/access_profile/v3): the signed-in user's
 * profile and the commerce workflow it holds, the response to a workflow, and the workflow of a banner
 * click. Each request runs as an {@link NglProfileFetchTask}; the last profile of each user is kept in
 * the "com.adobe.cc.ngl" cache and delivered first while it is there.
 */
public final class NglRequestHelper extends BaseCloudService {
    /** Whether a profile holds the user's profile data. */
    public enum ProfileStatus {
        AdobeNextGenerationProfileStatusAvailable,
        AdobeNextGenerationProfileStatusUnavailable
    }

    /** VALID once the server answered with a profile in this process: a cached copy then needs no request. */
    public enum ProfileState {
        VALID,
        INVALID
    }

    public static final String ENDPOINT = "/mobiles/access_profile/v3";
    public static final String CACHE_NAME = "com.adobe.cc.ngl";

    public static volatile NglRequestHelper instance;

    public final SharedPreferences preferences;
    public final String sessionGuid = UUID.randomUUID().toString();
    public volatile ProfileState profileState = ProfileState.INVALID;

    private NglRequestHelper() {
        super(null);
        Context context = AppContextHolder.getInstance().context;
        this.preferences = context.getSharedPreferences(NglRequestHelper.class.getSimpleName(), Context.MODE_PRIVATE);
        CommonCache.getInstance().configure(CACHE_NAME, 1 << 20, 4 << 20, new File(context.getCacheDir(), CACHE_NAME));
    }

    public static NglRequestHelper getInstance() {
        if (instance == null) {
            synchronized (NglRequestHelper.class) {
                if (instance == null) {
                    NglRequestHelper helper = new NglRequestHelper();
                    helper.configure();
                    instance = helper;
                }
            }
        }
        return instance;
    }

    @Override
    public final void configure() {
        setEndpoint(BaseCloudService.createService(null, "https://access-profile.example", "https://stage.access-profile.example", null, CloudServiceType.AdobeCloudServiceTypeNGL));
    }

    /**
     * The user's profile, for the store purchases purchasedProductIds of app appId in store storeName.
     * The cached copy comes first unless skipCache; the server is asked when there is none, or when
     * no profile came from the server yet in this process.
     */
    public void getProfile(String clientId, List<String> purchasedProductIds, SuccessCallback<NglProfile> successCallback, Consumer<BaseProfileException> errorCallback, String storeName, String appId, boolean skipCache, Handler handler) {
        query(false, clientId, null, purchasedProductIds, storeName, appId, skipCache, successCallback, errorCallback, handler);
    }

    /** Sends the workflow's response (set with Workflow.setResponse); the answer is the updated profile. */
    public void sendWorkflowResponse(String clientId, List<String> purchasedProductIds, Workflow workflow, SuccessCallback<NglProfile> successCallback, Consumer<BaseProfileException> errorCallback, String storeName, String appId, Handler handler) {
        JSONObject result;
        try {
            result = workflow.getWorkflowResultJSONObject();
        } catch (JSONException e) {
            notifyError(new WorkflowException(ProfileErrorCode.RequestJSONCreationFailed, "sendWorkflowResponse : " + e.getMessage()), errorCallback, handler);
            return;
        }
        query(true, clientId, result, purchasedProductIds, storeName, appId, true, successCallback, errorCallback, handler);
    }

    /** The workflow that a banner click asks for (a BANNER_WORKFLOW); its answer is not cached. */
    public void getBannerWorkflow(String clientId, JSONObject bannerWorkflow, SuccessCallback<NglProfile> successCallback, Consumer<BaseProfileException> errorCallback, Handler handler) {
        CommerceQuerySuccessHandler success = new CommerceQuerySuccessHandler(this, null, ENDPOINT, bannerWorkflow, false, CACHE_NAME, successCallback);
        CommerceQueryErrorHandler error = new CommerceQueryErrorHandler(this, ENDPOINT, bannerWorkflow, true, CACHE_NAME, errorCallback);
        AppExecutors.executor.execute(new NglProfileFetchTask(this, error, handler, true, success, bannerWorkflow, clientId, null));
    }

    private void query(boolean commerce, String clientId, JSONObject workflow, List<String> purchasedProductIds, String storeName, String appId, boolean skipCache, SuccessCallback<NglProfile> successCallback, Consumer<BaseProfileException> errorCallback, Handler handler) {
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", appId);
            params.put("store_name", storeName);
            params.put("purchased_product_ids", purchasedProductIds == null ? new JSONArray() : new JSONArray(purchasedProductIds));
        } catch (JSONException e) {
            notifyError(new WorkflowException(ProfileErrorCode.RequestJSONCreationFailed, "createNGLRequestBody : " + e.getMessage()), errorCallback, handler);
            return;
        }
        ProfileQuerySuccessHandler success = new ProfileQuerySuccessHandler(this, commerce, null, ENDPOINT, params, skipCache, successCallback);
        ProfileQueryErrorHandler error = new ProfileQueryErrorHandler(this, commerce, ENDPOINT, params, errorCallback);
        AppExecutors.executor.execute(new NglProfileFetchTask(this, error, handler, skipCache, success, workflow, clientId, params));
    }

    /** The request body: the params, the client id and the workflow when there is one. */
    public static JSONObject buildRequestBody(String clientId, JSONObject workflow, JSONObject params) throws JSONException {
        JSONObject body = params == null ? new JSONObject() : new JSONObject(params.toString());
        body.put("client_id", clientId);
        if (workflow != null) {
            body.put("workflow", workflow);
        }
        return body;
    }

    /** For a request like the last one, the cached profile goes along, so the server may answer 304 when it is current. */
    public static void attachCachedProfile(JSONObject body, JSONObject cachedProfile, boolean requestUnchanged) throws JSONException {
        if (requestUnchanged && cachedProfile != null) {
            body.put("cached_profile", cachedProfile);
        }
    }

    /** The signed-in user's cached profile (memory, then disk), or null. */
    public JSONObject readCachedProfile() throws JSONException {
        String userId = AdobeAuthKeychain.getSharedInstance().get("AdobeID");
        CacheInstance cache = CommonCache.caches.get().get(CACHE_NAME);
        if (userId == null || cache == null || cache.closed) {
            return null;
        }
        String json = cache.memoryCache.get(CacheInstance.keyFor(userId));
        if (json == null) {
            json = cache.readObject(new File(cache.getEntryDirectory(userId), "profile"));
        }
        return json == null ? null : new JSONObject(json);
    }

    /** The profile of a 200 answer, with the server's request id added; the state becomes VALID. */
    public static JSONObject parseProfileResponse(NglRequestHelper helper, String body, String requestId) throws JSONException, WorkflowException {
        if (body == null) {
            throw new WorkflowException(ProfileErrorCode.AdobeNGLErrorUnexpectedResponse, "getNGLUserProfile : response body is null");
        }
        JSONObject profile = new JSONObject(body);
        if (requestId != null) {
            profile.put("x-request-id", requestId);
        }
        helper.profileState = ProfileState.VALID;
        return profile;
    }

    /** Gives the error to the caller, unless a cached profile already answered it. */
    public void reportError(boolean cachedProfileDelivered, WorkflowException error, Consumer errorCallback, Handler handler) {
        if (!cachedProfileDelivered) {
            notifyError(error, errorCallback, handler);
        }
    }

    public static void logEvent(String action, String description) {
        NglAnalyticsEvent event = new NglAnalyticsEvent("ngl_profile");
        event.setAction(action);
        event.addParam("event.description", description);
        event.send();
    }

    public static NglRequest buildRequest(NglRequestHelper helper, JSONObject response, Consumer responseCallback, NglEventTypes.QueryType queryType, String endpoint, JSONObject requestBody, JSONObject workflow, boolean cacheEnabled, JSONObject extraParams, String cacheKey) {
        return new NglRequest(queryType, endpoint, requestBody, workflow, cacheEnabled, extraParams, cacheKey, responseCallback);
    }

    /** Sends the outcome of a query as an analytics event. */
    public static void reportEvent(boolean commerce, NglEventTypes.Outcome outcome, String endpoint, JSONObject requestBody, JSONObject workflow, boolean refresh, NglProfile profile, String cacheKey, BaseProfileException error) {
        NglAnalyticsEvent event = new NglAnalyticsEvent((commerce ? NglEventTypes.QueryType.QueryCommerceNGLWorkflow : NglEventTypes.QueryType.QueryNGLUserProfile).name());
        event.setAction(outcome.name());
        event.setLabel(endpoint);
        event.addParam("event.refresh", String.valueOf(refresh));
        event.addParam("event.cache_key", cacheKey);
        if (profile != null && profile.workflow != null) {
            event.addParam("event.workflow", String.valueOf(profile.workflow.getId()));
        }
        if (error != null) {
            event.addParam("event.error_desc", error.getDescription());
        }
        event.send();
    }

    /** What a profile was asked with. */
    public static final class NglRequest {
        public final NglEventTypes.QueryType queryType;
        public final String endpoint;
        public final JSONObject requestBody;
        public final JSONObject workflow;
        public final boolean cacheEnabled;
        public final JSONObject extraParams;
        public final String cacheKey;
        public final Consumer responseCallback;

        public NglRequest(NglEventTypes.QueryType queryType, String endpoint, JSONObject requestBody, JSONObject workflow, boolean cacheEnabled, JSONObject extraParams, String cacheKey, Consumer responseCallback) {
            this.queryType = queryType;
            this.endpoint = endpoint;
            this.requestBody = requestBody;
            this.workflow = workflow;
            this.cacheEnabled = cacheEnabled;
            this.extraParams = extraParams;
            this.cacheKey = cacheKey;
            this.responseCallback = responseCallback;
        }
    }
}
