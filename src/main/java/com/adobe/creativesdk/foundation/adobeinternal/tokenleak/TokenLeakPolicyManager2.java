/*
 * Keeps a domain-filtering policy loaded from a remote JSON endpoint, caches the raw response in
 * shared preferences, and refreshes it on a timer while the process is in the foreground and the
 * TLP feature flag is on. The constructor registers the manager as a process lifecycle observer
 * and watches the flag. onFeatureToggled creates the main-thread handler, a single-thread executor
 * and the PolicyFetchTask, and scheduleFetch posts that task. PolicyFetchTask.run reuses the
 * cached response while it is fresh, or else sends a GET; handleResponse stores the body and
 * parseResponse fills the lists, filteringEnabled and refreshIntervalSeconds. isFilteringActive
 * and computeDelayMillis read that state, onPause cancels pending posts and onResume schedules
 * again.
 */
package com.adobe.creativesdk.foundation.adobeinternal.tokenleak;

import app.auth.HttpRequest;
import app.auth.HttpResponse;
import app.auth.HttpRequestMethod;
import app.auth.NetworkService;
import app.auth.HttpResponseListener;

import app.common.Consumer;
import app.common.SuccessCallback;

import app.errors.NetworkError;
import app.network2.ConnectivityMonitor;

import app.storage.BaseProfileException;
import storage.FeatureFlags;
import app.storage.RedirectUrlValidator;

import app.tasks.ActionTask;

import app.analytics.AnalyticsEventType;

import app.context.AppContextHolder;

import cloud.BaseCloudService;
import cloud.CloudServiceConfig;
import cloud.CloudServiceType;

import errors.PolicyErrorCode;
import errors.PolicyParseException;

import notification.AuthNotificationType;

import policy.TokenLeakPolicy;

import tlpanalytics.TokenLeakAnalyticsEvent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkManager;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent2;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager;
import com.google.gson.reflect.TypeToken;

import json.JsonHelper;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseCloudService, which provides setEndpoint and the network service returned by
 * getService, and observes the process lifecycle so that fetching follows foreground state.
 */
public final class TokenLeakPolicyManager2 extends BaseCloudService implements DefaultLifecycleObserver {

    /**
     * Every handler post in this class uses TAG as its token. removeCallbacksAndMessages(TAG) can
     * then cancel all pending fetches, and scheduleFetch checks hasMessages(0, TAG) to avoid
     * queuing a second one.
     */
    public static final String TAG = PolicyFetchTask.class.getSimpleName();
    public static volatile TokenLeakPolicyManager2 instance;

    /**
     * Snapshot rebuilt by parseResponse from the four list fields. It stays null until the first
     * successful parse, and run uses that to decide whether to replay the cached response.
     */
    public TokenLeakPolicy policy;
    public final SharedPreferences preferences;
    public final CloudServiceConfig endpointConfig;
    /**
     * Holds the server's Last-Modified header value, which run sends back as If-Modified-Since.
     */
    public String lastModified;

    public final AtomicBoolean filteringEnabled = new AtomicBoolean(false);
    /**
     * Starts at 600 seconds. parseResponse overwrites it with the policy's clamped
     * refreshInterval, and computeDelayMillis reads it.
     */
    public final AtomicLong refreshIntervalSeconds = new AtomicLong(600);

    /**
     * These maps are used as sets keyed by domain or client id, and every value put into them is
     * Boolean.TRUE.
     */
    public ConcurrentHashMap<String, Boolean> includeList;
    public ConcurrentHashMap<String, Boolean> excludeList;
    public ConcurrentHashMap<String, Boolean> ignoreApps;

    /**
     * Error callback that run passes to every failure path. Each of those paths builds a
     * PolicyParseException, so the cast holds for every error raised here.
     */
    public final Consumer resultListener = new Consumer() {
        @Override
        public final void accept(Object obj) {
            PolicyParseException err = (PolicyParseException) obj;
            String str = err.message;
        }
    };

    /**
     * Compiled patterns from includeWildcardList, or null when that array is absent or empty.
     */
    public CopyOnWriteArraySet<Pattern> includeWildcards;
    /**
     * Rebuilt from the four stored preference values on each connected run, and set to null when
     * any value is missing or the stored URL is malformed.
     */
    public HttpResponse cachedResponse;

    /**
     * handler, executor and fetchTask are created lazily by onFeatureToggled. scheduleFetch does
     * nothing while any of them is null.
     */
    public Handler      handler       = null;
    public ExecutorService executor   = null;
    public PolicyFetchTask fetchTask  = null;

    /**
     * The process-wide lifecycle owner. Its state must be at least RESUMED for a fetch to start or
     * to be rescheduled.
     */
    public final LifecycleOwner lifecycle = ProcessLifecycleOwner.get();

    // -------- Init --------

    public TokenLeakPolicyManager2(CloudServiceConfig cloudServiceConfig) {
        super(cloudServiceConfig);
        // configure registers the endpoint with the base service before endpointConfig is stored
        // below.
        this.configure();
        this.notificationType = AuthNotificationType.AdobeTokenLeakPreventionServiceDisconnectedNotification;
        initialize();
        this.endpointConfig = cloudServiceConfig;

        // This preferences file holds the cached policy keys (status code, body, URL, record time
        // and Last-Modified) that run and computeDelayMillis read back.
        preferences = AppContextHolder.getInstance().context
                .getSharedPreferences("com.adobe.cc.csdkapi.policy", 0);

        // Lifecycle.addObserver must be called on the main thread, so calls from other threads
        // post the registration to the main looper instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            lifecycle.getLifecycle().addObserver(this);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> lifecycle.getLifecycle().addObserver(this), null, 0L);
        }

        // Starts with no policy, which leaves isFilteringActive false until a policy has been
        // parsed.
        includeList = null;
        excludeList = null;
        filteringEnabled.set(false);
        ignoreApps = null;
        lastModified = null;
        includeWildcards = null;

        final Context context = AppContextHolder.getInstance().context;
        if (context == null) {
            new PolicyParseException("Please pass application context in CSDK initialization");
        } else {
            // Cancels any previously enqueued unique WorkManager job with this name before the
            // handler-based refresh takes over.
            WorkManager.getInstance(context).cancelUniqueWork("d");

            // LiveData.observe also requires the main thread, so it is called directly only there,
            // and other callers post a TokenLeakPolicyTask built from the flag's LiveData to the
            // main looper.
            LiveData terminusValue = FeatureFlags.get(FeatureFlags.FeatureFlag.TLP);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                // Every flag change calls onFeatureToggled with the new value, which may be null
                // before the flag resolves.
                terminusValue.observe(lifecycle,
                        (Observer<Boolean>) enabled -> onFeatureToggled(this, enabled));
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new TokenLeakPolicyTask(0, this, terminusValue), null, 0L);
            }
        }
    }


    /**
     * When the flag is true, any missing handler, executor or task is created once and then
     * reused. A fetch starts right away only if the process is at least RESUMED; otherwise
     * onResume starts it later. When the flag is false or null, every post tagged TAG is removed,
     * and scheduleNext also refuses to repost while the flag is off. An executor that onDestroy
     * has shut down is not replaced, so scheduleFetch does nothing afterwards.
     */
    public static void onFeatureToggled(TokenLeakPolicyManager2 manager, Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            if (manager.handler == null) {
                // An async handler sends its messages without waiting behind synchronization
                // barriers on the main looper.
                manager.handler = Handler.createAsync(Looper.getMainLooper());
            }
            if (manager.executor == null) {
                manager.executor = Executors.newSingleThreadExecutor();
            }
            if (manager.fetchTask == null) {
                manager.fetchTask = manager.new PolicyFetchTask(
                        manager.executor, manager.handler);
            }
            if (manager.lifecycle.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                manager.scheduleFetch();
            }
        } else {
            Handler handler = manager.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(TAG);
            }
        }
    }

    // -------- Error / analytics helpers --------

    public static void reportError(Consumer<BaseProfileException> policyCallback,
                                   PolicyErrorCode policyErrorCode,
                                   String description,
                                   AnalyticsEventType eventType,
                                   String message,
                                   HttpResponse httpResponse) {
        // The callback receives message wrapped in an exception that carries the response when one
        // is available, while analytics receives description and the code name. The callback runs
        // before the event is sent.
        BaseProfileException parseException = new PolicyParseException(message);
        if (httpResponse != null) {
            parseException.response = httpResponse;
        }
        policyCallback.accept(parseException);
        sendAnalytics(eventType, policyErrorCode.name(), description);
    }

    public static void sendAnalytics(AnalyticsEventType eventType, String errorType, String description) {
        // Every event is tagged with this component's name and a fixed version string before the
        // error-dependent attributes are added.
        AnalyticsEvent2 event = new TokenLeakAnalyticsEvent(eventType.eventName);
        HashMap<String, String> attributes = event.data;
        attributes.put("env.com.name", "token_leak_prevention_manager");
        attributes.put("env.com.version", "14.34.67-1364");

        // Non-error events and events with a null errorType record only the description. Error
        // events with an errorType record the error type, code and description.
        if (eventType != AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR || errorType == null) {
            attributes.put("event.description", description);
        } else {
            attributes.put("event.error_type", "com.adobe.csdk.tokenLeak-manager");
            event.setErrorCode(errorType);
            attributes.put("event.error_desc", description);
        }
        event.send();
    }

    // -------- Response parsing --------

    /**
     * Parses the policy JSON, applies it, and notifies the callback on failure.
     *
     * @param httpResponse  The network response containing the JSON body
     * @param policyCallback  Callback notified of parse failures
     * @param shouldNotify    Whether the response is fresh from the network; also sends the success event
     */
    public final void parseResponse(HttpResponse httpResponse, Consumer<BaseProfileException> policyCallback, boolean shouldNotify) {
        try {
            // A null body throws a JSONException, which the first catch below reports as
            // INVALID_JSON.
            String body = httpResponse.getBody();
            if (body == null) {
                throw new JSONException("Response body absent");
            }
            JSONObject policyJson = RedirectUrlValidator.parseJson(body);
            // applyPolicy can throw PolicyParseException after includeList has already been
            // replaced. In that case the fields assigned before the throw keep their new values,
            // and policy keeps its previous snapshot.
            applyPolicy(httpResponse, policyJson, policyCallback, shouldNotify);

            // Determine the new refresh interval (in seconds), clamped to [600, 86400]
            int rawInterval = policyJson.optInt("refreshInterval", 86400);
            // For example, 300 becomes 600, 100000 becomes 86400, 3600 stays 3600, and an absent
            // key gives 86400.
            int clampedInterval = rawInterval < 600 ? 600 : (rawInterval > 86400 ? 86400 : rawInterval);
            long newIntervalSeconds = clampedInterval;

            AtomicLong sharedInterval = this.refreshIntervalSeconds;
            if (newIntervalSeconds != sharedInterval.get()) {
                sharedInterval.set(newIntervalSeconds);
            }

            // Built only after applyPolicy has finished, so the snapshot always reflects the lists
            // after excludeList has been subtracted.
            this.policy = new TokenLeakPolicy(this.includeList, this.excludeList,
                    this.ignoreApps, this.includeWildcards);

            // Only a fresh network response sends the success event; replays of the cached
            // response pass false.
            if (shouldNotify) {
                String urlString = httpResponse.url.toString();
                String filterState = isFilteringActive() ? "enabled" : "disabled";
                sendAnalytics(AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_INFO,
                        null,
                        "Successfully received CSDK TLP policy from " + urlString + ". Filtering is " + filterState);
            }
        } catch (JSONException e) {
            reportError(policyCallback, PolicyErrorCode.INVALID_JSON,
                    "Failed to parse CSDK TLP policy.",
                    AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR, "Failed to parse JSON", httpResponse);
        } catch (PolicyParseException e2) {
            reportError(policyCallback, PolicyErrorCode.ERROR_PARSING_JSON,
                    e2.message, AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR, "Failed to parse JSON", httpResponse);
        }
    }

    // -------- Configure --------

    @Override
    public final void configure() {
        // Registers the service name with one production URL and staging URLs for the other
        // environments, so the base service can pick the URL for the current environment.
        setEndpoint(BaseCloudService.createService("AdobeCloudServiceTypeTokenLeakPrevention", "https://csdkapi-policy.adobe.com/v3/policy.json", "https://csdkapi-policy.stage.adobe.com/v3/policy.json", "https://csdkapi-policy.stage.adobe.com/v3/policy.json", CloudServiceType.AdobeCloudServiceTypeTokenLeakPrevention));
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Reads the flag's current value instead of waiting for it to change. scheduleFetch stays
        // a no-op until onFeatureToggled has created the handler, executor and task.
        boolean enabled = Boolean.TRUE.equals(FeatureFlags.get(FeatureFlags.FeatureFlag.TLP).getValue());
        if (enabled) {
            scheduleFetch();
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // shutdown lets a task that is already running finish, while run and scheduleNext check
        // isShutdown and stop the cycle.
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        // Cancels every queued post so that no fetch starts in the background. A fetch already
        // running on the executor continues, but scheduleNext will not repost it while the state
        // is below RESUMED.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(TAG);
        }
    }

    /**
     * Parses a JSON array field of domains into a map keyed by domain.
     *
     * @param httpResponse   The HTTP response (used for error reporting)
     * @param policyJson     Root JSON object containing the array field
     * @param fieldKey       Name of the JSON array field to parse
     * @param policyCallback If non-null, an absent or empty "includeList" is reported here
     * @return A ConcurrentHashMap of domain → Boolean(true). Empty map if field is absent/empty.
     */
    public final ConcurrentHashMap<String, Boolean> parseDomainList(HttpResponse httpResponse,
                                                                    JSONObject policyJson,
                                                                    String fieldKey,
                                                                    Consumer<BaseProfileException> policyCallback) throws PolicyParseException {
        // optJSONArray returns null both when the key is missing and when its value is not an
        // array.
        JSONArray jsonArray = policyJson.optJSONArray(fieldKey);
        if (jsonArray == null || jsonArray.length() == 0) {
            // Only includeList is reported, and only when a callback is given; applyPolicy passes
            // one for that field alone. Reporting does not stop parsing, and the empty map that is
            // returned keeps isFilteringActive false.
            if (policyCallback != null && fieldKey.equals("includeList")) {
                reportError(policyCallback, PolicyErrorCode.EMPTY_DOMAIN_LIST,
                        "CSDK TLP policy's \"includeList\" is invalid",
                        AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                        "Server did not send includeList or sent empty includeList",
                        httpResponse);
            }
            return new ConcurrentHashMap<>(0);
        } else {
            Type domainListType = new TypeToken<ArrayList<String>>() {}.getType();

            try {
                // optString returns the array as JSON text, which Gson reads back as strings. For
                // example, ["a.com","b.com"] becomes {a.com=true, b.com=true}, and duplicate
                // entries collapse into one key.
                ArrayList<String> domainArrayList = JsonHelper.getInstance().gson.fromJson(policyJson.optString(fieldKey), domainListType);
                ConcurrentHashMap<String, Boolean> hashMap = new ConcurrentHashMap<>(domainArrayList.size());
                for (String domainString : domainArrayList) {
                    hashMap.put(domainString, Boolean.TRUE);
                }
                return hashMap;
            } catch (NullPointerException e) {
                throw new PolicyParseException("Failed in json conversion. Error: " + e.getMessage());
            }
        }
    }

    /**
     * Handles every network response except a 304. It caches the response, parses it, and then
     * calls the success callback, which schedules the next fetch.
     */
    public final void handleResponse(HttpResponse httpResponse, SuccessCallback<TokenLeakPolicy> closeClickListener, Consumer<BaseProfileException> policyCallback) {
        // A null body is reported and returns without calling the success callback, so the refresh
        // cycle stops until the next resume or flag change.
        if (httpResponse.getBody() == null) {
            reportError(policyCallback, PolicyErrorCode.EMPTY_RESPONSE,
                    "Response body is null",
                    AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                    "Server did not send includeList or sent empty includeList in request-id : "
                            + httpResponse.getRequestId(),
                    httpResponse);
            return;
        }

        String responseBody = httpResponse.getBody();
        if (responseBody != null) {
            // Stores the status code, body, URL, current time and Last-Modified header before
            // parsing, so even a body that later fails to parse is cached and replayed by run.
            // apply writes to disk asynchronously.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("csdkapi_policy_status_code", httpResponse.statusCode);
            editor.putString("csdkapi_policy_response_body", responseBody);
            editor.putString("csdkapi_policy_url", httpResponse.url.toString());
            editor.putLong("csdkapi_policy_record_time", System.currentTimeMillis());
            editor.putString("csdkapi_policy_last_modified", httpResponse.getHeader("last-modified"));
            editor.apply();
        }

        parseResponse(httpResponse, policyCallback, true);
        // Parse errors are caught inside parseResponse, so this call is reached after them too and
        // keeps the schedule going with whatever policy currently holds.
        closeClickListener.onSuccess(this.policy);
    }

    /**
     * All three must hold: enableFiltering was true, includeList is not empty, and the current
     * client id is not in ignoreApps. For example, enableFiltering true with includeList {x.com}
     * gives false when ignoreApps contains the app's client id.
     */
    public final boolean isFilteringActive() {
        boolean enabled = this.filteringEnabled.get();
        boolean hasIncludeList = this.includeList != null && !this.includeList.isEmpty();
        boolean isAdobeIdAppAllowed = true;
        // ignoreApps is null only before the first parse, because parseDomainList returns an empty
        // map rather than null.
        if (this.ignoreApps != null) {
            AuthSessionManager authSessionManager = AuthSessionManager.getInstance();
            authSessionManager.getClass();
            ConcurrentHashMap<String, Boolean> ignoreApps = this.ignoreApps;
            AdobeAuthIdentityManagementService identityManagementService = AdobeAuthIdentityManagementService.getSharedInstance();
            isAdobeIdAppAllowed = !ignoreApps.containsKey(identityManagementService.getClientId());
        }
        return enabled && hasIncludeList && isAdobeIdAppAllowed;
    }

    /**
     * Replaces every list field from policyJson, subtracts excludeList from includeList, updates
     * lastModified and sets filteringEnabled. A PolicyParseException from parseDomainList stops it
     * partway.
     */
    public final void applyPolicy(HttpResponse httpResponse, JSONObject policyJson, Consumer<BaseProfileException> policyCallback, boolean shouldUpdateLastModified) throws PolicyParseException {
        this.includeList = this.parseDomainList(httpResponse, policyJson, "includeList", policyCallback);
        this.excludeList = this.parseDomainList(httpResponse, policyJson, "excludeList", null);
        this.ignoreApps = this.parseDomainList(httpResponse, policyJson, "ignoreApps", null);

        // Parse wildcard patterns; invalid patterns are reported and skipped
        JSONArray wildcardArray = policyJson.optJSONArray("includeWildcardList");
        CopyOnWriteArraySet<Pattern> wildcards = null;
        if (wildcardArray != null && wildcardArray.length() != 0) {
            wildcards = new CopyOnWriteArraySet<>();
            for (int i = 0; i < wildcardArray.length(); i++) {
                try {
                    // optString turns non-string entries into their text form before compiling. A
                    // pattern that fails to compile is reported to analytics and skipped, so the
                    // other patterns still load.
                    wildcards.add(Pattern.compile(wildcardArray.optString(i)));
                } catch (PatternSyntaxException e) {
                    sendAnalytics(AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                            "ERROR_COMPILING_PATTERN",
                            "Invalid pattern in includeWildcardList: " + e.getPattern()
                                    + " Error: " + e.getDescription());
                }
            }
        }
        this.includeWildcards = wildcards;

        // Removes excluded domains from includeList only; the wildcard patterns are not affected.
        // For example, includeList {a, b} with excludeList {b} leaves {a}.
        if (this.includeList != null && this.excludeList != null) {
            for (String domain : this.excludeList.keySet()) {
                this.includeList.remove(domain);
            }
        }

        // A network response takes its own header or keeps the previous value when the header is
        // absent. A cached replay takes the value stored in preferences instead.
        if (shouldUpdateLastModified) {
            String lastModifiedHeader = httpResponse.getHeader("last-modified");
            if (lastModifiedHeader == null) {
                lastModifiedHeader = this.lastModified;
            }
            this.lastModified = lastModifiedHeader;
        } else {
            this.lastModified = this.preferences.getString("csdkapi_policy_last_modified", this.lastModified);
        }

        // Filtering stays off unless the JSON explicitly sets enableFiltering to true.
        filteringEnabled.set(policyJson.optBoolean("enableFiltering", false));
    }

    public final void scheduleFetch() {
        ExecutorService executorService = this.executor;
        if (executorService != null && !executorService.isShutdown() && this.handler != null && this.fetchTask != null) {
            String fetchTag = TAG;
            if (!this.handler.hasMessages(0, fetchTag)) {
                // Posts to the main handler with no delay, and the posted runnable hands fetchTask
                // to the executor so that the network work runs off the main thread. No post is
                // made if one tagged TAG is already pending.
                this.handler.postDelayed(() -> executor.execute(fetchTask), fetchTag, 0L);
            }
        }
    }

    /**
     * Periodic policy fetch task, posted on the handler while the app is resumed.
     */
    public final class  PolicyFetchTask implements Runnable {
        /**
         * These are the manager's handler and executor as they were when this task was created.
         */
        public final ExecutorService executor;
        public final Handler handler;

        public PolicyFetchTask(ExecutorService executor, Handler handler) {
            this.executor = executor;
            this.handler  = handler;
        }

        public final void scheduleNext(ExecutorService executorService, Handler _handler, long nextMillis) {
            // Rescheduling stops when the process leaves RESUMED, the executor is shut down,
            // fetchTask has been cleared, or the feature flag is off.
            if (lifecycle.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) < 0
                    || executorService.isShutdown()
                    || fetchTask == null
                    || !Boolean.TRUE.equals(FeatureFlags.get(FeatureFlags.FeatureFlag.TLP).getValue())) {
                // Not active — do not reschedule
                return;
            }
            // Posts an ActionTask built from this task and the executor, tagged TAG, so that
            // onPause or a flag change to off can cancel it.
            _handler.postDelayed(new ActionTask(3, this, executorService), TAG, nextMillis);
        }

        /**
         * Computes the delay before the next network fetch based on the cached policy's record time.
         */
        public final long computeDelayMillis() {
            // Example: with a record at time T, a refreshIntervalSeconds of 3600 and a current
            // time of T plus 1000 s, the result is 2,600,000 ms. With no record, or once the cache
            // has expired, the result is 600,000 ms.
            long defaultFetchInterval = TimeUnit.SECONDS.toMillis(600L);
            long storedRecordTime = preferences.getLong("csdkapi_policy_record_time", 0L);

            if (storedRecordTime <= 0L) {
                // No prior record — fetch after default interval
                return defaultFetchInterval;
            }

            long currentTime = System.currentTimeMillis();
            // Uses the interval from the last parse, not the one stored in the cached JSON.
            long cacheExpiresAt = storedRecordTime + TimeUnit.SECONDS.toMillis(refreshIntervalSeconds.get());
            long delayUntilExpiry = cacheExpiresAt - currentTime;

            if (delayUntilExpiry < 0L) {
                // Cache already expired — fall back to minimum interval
                delayUntilExpiry = TimeUnit.SECONDS.toMillis(600L);
            }
            return delayUntilExpiry;
        }

        @Override
        public final void run() {
            if (lifecycle.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) < 0
                    || executor.isShutdown()) {
                // Only refresh while the app is resumed and the executor is running
                return;
            }

            // When offline, no request is made and the task is rescheduled for the cache-based
            // delay.
            if (ConnectivityMonitor.checkConnectivityOnce()) {
                long nowMillis = System.currentTimeMillis();

                // Each received or still fresh policy schedules the next fetch; an error stops the
                // refresh until the next resume or toggle.
                SuccessCallback<TokenLeakPolicy> closeClickListener = policy -> scheduleNext(executor, handler, computeDelayMillis());
                // Errors go to resultListener and do not reschedule; only the success paths call
                // scheduleNext.
                Consumer<BaseProfileException> policyCallback = resultListener;
                CloudServiceConfig config = endpointConfig;

                if (config == null) {
                    // With no endpoint configuration, filtering is turned off before the error is
                    // reported.
                    filteringEnabled.getAndSet(false);
                    reportError(policyCallback, PolicyErrorCode.INVALID_ENDPOINT,
                            "CSDK TLP policy endpoint is invalid, disable filtering.",
                            AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                            "Endpoint is set to null for csdkapi-policy.adobe.com service, disable filtering.",
                            null);
                    return;
                }

                // The values -1 and null mark keys that were never written. The Last-Modified
                // value is not needed to rebuild the response.
                String cachedBody = preferences.getString("csdkapi_policy_response_body", null);
                int cachedStatusCode = preferences.getInt("csdkapi_policy_status_code", -1);
                long cachedRecordTime = preferences.getLong("csdkapi_policy_record_time", -1L);
                String cachedUrl = preferences.getString("csdkapi_policy_url", null);

                // Reconstruct the cached HttpResponse if all components are present
                if (cachedBody == null || cachedStatusCode == -1 || cachedRecordTime == -1L || cachedUrl == null) {
                    cachedResponse = null;
                } else {
                    cachedResponse = new HttpResponse();
                    try {
                        cachedResponse.url = new URL(cachedUrl);
                        // getBytes uses the platform default charset to turn the stored text back
                        // into the body buffer.
                        cachedResponse.bodyBuffer = ByteBuffer.wrap(cachedBody.getBytes());
                        cachedResponse.statusCode = cachedStatusCode;
                    } catch (MalformedURLException unused) {
                        cachedResponse = null;
                    }
                }

                URL configuredUrl = config.endpoints.get("AdobeCloudServiceTypeTokenLeakPrevention");

                boolean endpointChanged;
                if (cachedResponse != null) {
                    // The URLs are compared as text, ignoring case. A null configured URL counts
                    // as unchanged, so the cache can still be reused.
                    if (configuredUrl != null && !configuredUrl.toString().equalsIgnoreCase(cachedResponse.url.toString())) {
                        endpointChanged = true;
                    } else {
                        endpointChanged = false;
                    }

                    // On the first run in a process, replays the cached response to restore the
                    // lists, and passes false so that lastModified comes from preferences and no
                    // success event is sent.
                    if (policy == null) {
                        parseResponse(cachedResponse, policyCallback, false);
                    }

                    String cachedResponseBody = cachedResponse.getBody();
                    if (cachedResponseBody != null) {
                        JSONObject cachedPolicyJson = null;
                        try {
                            // A cached body that is not valid JSON leaves cachedPolicyJson null
                            // and skips the freshness check, so a network request follows.
                            cachedPolicyJson = RedirectUrlValidator.parseJson(cachedResponseBody);
                        } catch (JSONException e) {
                            cachedResponseBody.concat(" INVALID JSON");
                        }
                        if (cachedPolicyJson != null) {
                            long recordTime = preferences.getLong("csdkapi_policy_record_time", 0L);
                            long refreshIntervalMillis = TimeUnit.SECONDS.toMillis(Math.max(600,
                                    Math.min(86400, cachedPolicyJson.optInt("refreshInterval", 86400))));
                            // The cache counts as fresh until recordTime plus the refreshInterval
                            // from the cached JSON, clamped to 600..86400 seconds. For example, a
                            // record at time T with refreshInterval 3600 is reused until
                            // T + 3,600,000 ms. An absent refreshInterval gives 86400. A changed
                            // endpoint always forces a network request.
                            if (System.currentTimeMillis() <= recordTime + refreshIntervalMillis && endpointChanged == false) {
                                // Reuses the in-memory policy without a request and schedules the
                                // next check through computeDelayMillis.
                                closeClickListener.onSuccess(policy);
                                return;
                            }
                        }
                    }
                } else {
                    endpointChanged = false;
                }

                HttpRequest httpRequest = new HttpRequest();
                httpRequest.url = configuredUrl;
                httpRequest.addHeader("Content-Type", "application/json");
                // Redirects are not followed, so a redirect response reaches handleResponse like
                // any other non-304 status.
                httpRequest.followRedirects = false;
                httpRequest.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;

                // Reloads the stored value into the field. A changed endpoint leaves out
                // If-Modified-Since so that the new server returns a full body.
                lastModified = preferences.getString("csdkapi_policy_last_modified", null);
                if (lastModified != null && endpointChanged == false) {
                    httpRequest.addHeader("If-Modified-Since", lastModified);
                }

                // Without a network service, the error goes to the callback and the refresh cycle
                // stops.
                NetworkService service2 = getService();
                if (service2 != null) {
                    service2.sendRequest(httpRequest, new HttpResponseListener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            // 304: the cached policy is still the server's; it counts as received now.
                            if (response.statusCode == 304) {
                                // Resetting the record time makes computeDelayMillis and the next
                                // freshness check measure from this moment.
                                preferences.edit().putLong("csdkapi_policy_record_time", System.currentTimeMillis()).apply();
                                closeClickListener.onSuccess(policy);
                            } else {
                                // handleResponse does not look at the status code, so the body of
                                // any non-304 response is cached and parsed.
                                handleResponse(response, closeClickListener, policyCallback);
                            }
                        }

                        @Override
                        public void onError(NetworkError error) {
                            // Passes the network error's description and response to the callback
                            // without sending an analytics event or rescheduling.
                            BaseProfileException fetchError = new PolicyParseException(error.getDescription());
                            fetchError.response = error.response;
                            policyCallback.accept(fetchError);
                        }
                    }, null);
                } else {
                    BaseProfileException profileException = new PolicyParseException("Adobe cloud not specified.");
                    policyCallback.accept(profileException);
                }

            } else {
                // computeDelayMillis gives 600,000 ms when there is no record or the cache has
                // expired, and otherwise the time left until expiry.
                long delay = computeDelayMillis();
                long now = System.currentTimeMillis();
                scheduleNext(executor, handler, delay);
            }
        }
    }
}
