/*
 * Fetches a token-leak-prevention policy from a remote service, keeps the last response in
 * SharedPreferences and turns it into a TokenLeakPolicy made of include, exclude and ignore maps
 * plus compiled wildcard patterns. A feature flag, observed on the main thread, creates the
 * handler, the single-thread executor and the PolicyFetchTask on first enable. Lifecycle callbacks
 * and the flag then start or cancel refresh work through scheduleRefresh, which posts under the
 * TAG token so that pending posts can be removed by that token. PolicyFetchTask.run either reuses
 * the cached body while it is within its refresh interval or sends a GET, conditional when a
 * last-modified value is stored, whose reply goes to PolicyResponseHandler. onPolicyFetched
 * persists a fetched body, and parsePolicyResponse rebuilds filterPolicy from it.
 */
package com.adobe.creativesdk.foundation.adobeinternal.tokenleak;

import app.analytics.AnalyticsEventType;
import app.analytics.AnalyticsConstants;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.w_2;

import app.context.AppContextHolder;

import cloud.CloudServiceConfig;
import cloud.BaseCloudService;
import cloud.CloudServiceType;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AuthManager;
import com.google.gson.reflect.TypeToken;

import common.FeatureFlags;
import common.JsonUtils;

import core.ErrorCallback;
import app.common.ResultCallback;
import core.SdkVersion;

import dispatch.MainThreadTask;

import errors.PolicyErrorCode;
import errors.PolicyParseException;

import execution.ExecutorPostTask;

import handlers.PolicySuccessHandler;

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

import app.auth.HttpRequest;
import app.auth.HttpRequestMethod;
import app.auth.HttpResponse;
import app.auth.NetworkService;

import notification.AuthNotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import policy.TokenLeakPolicy;

import reachability.NetworkStatus;

import responses.PolicyResponseHandler;

import scheduling.RefreshDispatchTask;

import taskexecutor.SerialTaskDispatcher;

import tlpanalytics.TokenLeakAnalyticsEvent;

import work.WorkController;

import worktasks.CancelWorkByNameTask;

/**
 * Acts as the policy client: BaseCloudService supplies the endpoint set registered in configure,
 * and the class also observes the process lifecycle to start and stop refreshes.
 */
public final class AdobeTokenLeakPreventionSession extends BaseCloudService implements DefaultLifecycleObserver {

    /**
     * Created lazily as a single-thread executor in onFeatureToggled; scheduleRefresh,
     * scheduleNext and run all stop once it has been shut down.
     */
    public ExecutorService executor;
    /**
     * Built once on the first enable; scheduleRefresh and scheduleNext do nothing while it is
     * null.
     */
    public PolicyFetchTask policyFetchTask;
    /**
     * Holds the cached policy under the csdkapi_policy_* keys, which onPolicyFetched writes and
     * run and computeRefreshDelay read.
     */
    public final SharedPreferences prefs;
    /**
     * Snapshot rebuilt after each successful parse and handed to the callbacks; it stays null
     * until the first parse, which run uses to decide whether to parse the cache.
     */
    public TokenLeakPolicy filterPolicy;
    /**
     * Keys are the entries of the policy's includeList mapped to true, minus any entry also
     * present in excludeList.
     */
    public ConcurrentHashMap<String, Boolean> includeList;
    public ConcurrentHashMap<String, Boolean> excludeList;
    /**
     * Rebuilt from prefs on each online run, and set to null when any cached field is missing or
     * the stored URL is malformed.
     */
    public HttpResponse cachedResponse;
    public final CloudServiceConfig endpoints;
    /**
     * Keyed by client ids; isFilteringActive turns filtering off when the current client id is
     * present.
     */
    public ConcurrentHashMap<String, Boolean> ignoreApps;
    /**
     * Set from "enableFiltering" in applyPolicy, defaulting to false, and cleared when run finds
     * no endpoints.
     */
    public final AtomicBoolean filteringEnabled = new AtomicBoolean(false); // server driven
    /**
     * Value of the last-modified response header, sent back as If-Modified-Since on the next
     * fetch.
     */
    public String lastModified;
    public final ProcessLifecycleOwner processLifecycle;
    public final ErrorCallback<PolicyParseException> errorCallback = new ErrorCallback<PolicyParseException>() {
        @Override
        public final void onError(PolicyParseException error) {
            AdobeTokenLeakPreventionSession session = AdobeTokenLeakPreventionSession.instance;
            String description = error.message;
        }
    };

    public static volatile AdobeTokenLeakPreventionSession instance;
    private static final String policyUrl = "https://policy-service.example/v3/policy.json";
    private static final String sitPolicyUrl = "https://stage.policy-service.example/v3/policy.json";
    private static final String uatPolicyUrl = "https://stage.policy-service.example/v3/policy.json";
    /**
     * Compiled includeWildcardList entries; null when that list is missing or empty.
     */
    public CopyOnWriteArraySet<Pattern> includeWildcards;
    /**
     * Created with Handler.createAsync on the main looper; every refresh post goes through it
     * under the TAG token.
     */
    public Handler handler;

    /*
        Last known server policy refresh interval, taken from the "refreshInterval"
        property delivered in the server JSON payload corresponding to provisioned policies.
        Values are clamped to the range of 600-86400 seconds,
        with a default value of 86400 (24 hour) when the property is missing.
    */
    public final AtomicLong refreshIntervalSeconds = new AtomicLong(600L);

    /***
     AdobeTokenLeakPreventionSession construction before use
     */
    public AdobeTokenLeakPreventionSession(CloudServiceConfig endpoints) {
        super(endpoints);
        // The lifecycle owner is stored first because the lifecycle calls and the flag observation
        // below both use it.
        this.processLifecycle = ProcessLifecycleOwner.x;
        configure();
        notification = AuthNotificationType.AdobeTokenLeakPreventionServiceDisconnectedNotification;
        registerNotifications();
        this.handler = null; // will be initialized on demand
        this.executor = null; // will be initialized on demand
        this.policyFetchTask = null; // will be initialized when feature toggled on
        this.endpoints = endpoints;
        this.prefs = AppContextHolder.getInstance().context.getSharedPreferences(
                "com.adobe.cc.csdkapi.policy",
                Context.MODE_PRIVATE
        );
        // The call through processLifecycle is made directly only on the main thread; from any
        // other thread a MainThreadTask is posted to the main looper with zero delay instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.processLifecycle.v.a(this);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new MainThreadTask(3, this), null, 0L);
        }
        // All policy state starts empty and filtering starts off, so isFilteringActive is false
        // until a policy has been parsed.
        this.includeList = null;
        this.excludeList = null;
        this.filteringEnabled.set(false);
        this.ignoreApps = null;
        this.lastModified = null;
        this.includeWildcards = null;

        Context context = AppContextHolder.getInstance().context;
        // Without a context no work is cancelled and the flag observer is never attached, so
        // onFeatureToggled is never reached from this constructor.
        if (context == null) {
            new PolicyParseException("Please pass application context in CSDK initialization");
        } else {
            WorkController workController = WorkController.getInstance(context);
            // Work queued earlier under the name "AdobeTokenLeakPreventionSession" is cancelled
            // through the controller's serial dispatcher before the flag is observed.
            CancelWorkByNameTask cancelTask = new CancelWorkByNameTask(workController, "AdobeTokenLeakPreventionSession", true);
            ((SerialTaskDispatcher) workController.dispatcher).execute(cancelTask);
            w_2 toggleLiveData = FeatureFlags.getFlag(FeatureFlags.Feature.TLP);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) { // if this the main Thread
                // The Observer casts each value it receives to Boolean and passes it to
                // onFeatureToggled; a value of any other type would throw ClassCastException.
                toggleLiveData.e(processLifecycle, new Observer() {
                    @Override
                    public void onChanged(Object obj) {
                        AdobeTokenLeakPreventionSession.onFeatureToggled(
                                AdobeTokenLeakPreventionSession.this,
                                (Boolean) obj
                        );
                    }
                });
            } else {
                // Off the main thread, a LiveDataObserveTask carrying the flag data is posted to
                // the main looper instead of attaching the observer here.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new LiveDataObserveTask(0, this, toggleLiveData),
                        null,
                        0L
                );
            }
        }
        // Never call instance = this
    }

    /**
     * Wraps errorDescription in a PolicyParseException, attaches the response when one exists,
     * delivers the error to the callback, and only then sends analytics with the enum name as the
     * error type; the callback must not be null.
     */
    public static void reportError(ErrorCallback<PolicyParseException> callback, PolicyErrorCode errorName, String errorMessage, AnalyticsEventType eventType, String errorDescription, HttpResponse response) {
        PolicyParseException error = new PolicyParseException(errorDescription);
        if (response != null) {
            error.response = response;
        }
        callback.onError(error);
        sendAnalyticsEvent(eventType, errorName.name(), errorMessage);
    }

    /**
     * Every event carries the component name and the SDK version; the error fields are used only
     * for ERROR events with a non-null errorType, and every other event records just a
     * description.
     */
    public static void sendAnalyticsEvent(AnalyticsEventType eventType, String errorType, String description) {
        TokenLeakAnalyticsEvent event = new TokenLeakAnalyticsEvent(eventType.eventName);
        // common context
        HashMap map = event.data;
        HashMap map2 = AnalyticsConstants.keyMap;
        map.put("env.com.name", "token_leak_prevention_manager");
        String sdkVersion = SdkVersion.VERSION;
        map.put("env.com.version", sdkVersion);

        // event context
        if (eventType != AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR
                || errorType == null
        ) {
            HashMap map3 = AnalyticsConstants.keyMap;
            map.put("event.description", description);
        } else {
            HashMap map4 = AnalyticsConstants.keyMap;
            map.put("event.error_type", "com.adobe.csdk.tokenLeak-manager");
            event.setErrorCode(errorType);
            map.put("event.error_desc", description);
        }
        event.send();
    }

    /**
     * A null body is turned into a JSONException so that it reports INVALID_JSON through the same
     * catch as malformed JSON.
     */
    public final void parsePolicyResponse(HttpResponse response, ErrorCallback<PolicyParseException> errorCallback, boolean freshFetch) {
        try {
            String responseBody = response.getBodyString();
            if (responseBody == null) {
                throw new JSONException("Response body absent");
            }

            JSONObject newConfigJson = JsonUtils.parseObject(responseBody);
            // applyPolicy runs before the interval is read, so if it throws, neither
            // refreshIntervalSeconds nor filterPolicy changes and the previous policy stays in
            // force.
            applyPolicy(response, newConfigJson, errorCallback, freshFetch);

            // Extract the refreshInterval and update the atomic value
            int newRefreshIntervalSeconds = newConfigJson.optInt("refreshInterval", 86400);
            // Example: 300 becomes 600, 100000 becomes 86400, and a missing key gives 86400, which
            // is already in range.
            if (newRefreshIntervalSeconds < 600) {
                newRefreshIntervalSeconds = 600;
            } else if (newRefreshIntervalSeconds > 86400){
                newRefreshIntervalSeconds = 86400;
            }

            if (newRefreshIntervalSeconds !=  refreshIntervalSeconds.get()) {
                refreshIntervalSeconds.set(newRefreshIntervalSeconds);
            }

            // Each field is read once, so the policy is built from a single read of each reference
            // even if another thread reassigns the fields meanwhile.
            ConcurrentHashMap<String, Boolean> currentIncludeList = this.includeList; // Local copy of reference
            ConcurrentHashMap<String, Boolean> currentExcludeList = this.excludeList; // Local copy of reference
            ConcurrentHashMap<String, Boolean> currentIgnoreApps = this.ignoreApps; // Local copy of reference
            boolean currentFilteringEnabledStatus = this.filteringEnabled.get(); // Local copy of value
            long currentRefreshInterval = refreshIntervalSeconds.get(); // Local copy
            CopyOnWriteArraySet<Pattern> currentIncludeWildcards = this.includeWildcards; // Local copy of reference
            this.filterPolicy = new TokenLeakPolicy(
                    currentIncludeList,
                    currentExcludeList,
                    currentIgnoreApps,
                    currentIncludeWildcards
            );
            // Only fresh network fetches send the info event; reparsing the cache with freshFetch
            // false stays silent.
            if (freshFetch) {
                sendAnalyticsEvent(
                        AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_INFO,
                        null,
                        "Successfully received CSDK TLP policy from " +
                                response.url.toString() +
                                ". Filtering is " + (isFilteringActive() ? "enabled" : "disabled")
                );
            }
        } catch (JSONException e) {
            e.getMessage();
            // Both failures are reported through reportError and never rethrown, so callers carry
            // on with whatever filterPolicy already held.
            reportError(
                    errorCallback,
                    PolicyErrorCode.INVALID_JSON,
                    "Failed to parse CSDK TLP policy.",
                    AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                    "Failed to parse JSON",
                    response
            );
        } catch (PolicyParseException e) {
            e.getMessage();
            reportError(
                    errorCallback,
                    PolicyErrorCode.ERROR_PARSING_JSON,
                    e.description,
                    AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                    "Failed to parse JSON",
                    response
            );
        }
    }

    /***
     Handle the starting of the monitor.
     */
    @Override
    public final void g(LifecycleOwner owner) {
        // Boolean.TRUE.equals lets a null flag result count as off, so refresh is scheduled only
        // when the flag is explicitly true.
        if (Boolean.TRUE.equals(FeatureFlags.getFlag(FeatureFlags.Feature.TLP).d())) {
            scheduleRefresh();
        }
    }

    @Override
    public final void configure() {
        // The service name registered here is the key that run later uses to look up the endpoint
        // in serviceUrls; this method runs from the constructor before the endpoints field is
        // assigned.
        setEndpoint(BaseCloudService.createService(
                "AdobeCloudServiceTypeTokenLeakPrevention",
                policyUrl,
                uatPolicyUrl,
                sitPolicyUrl,
                CloudServiceType.AdobeCloudServiceTypeTokenLeakPrevention
        ));
    }

    @Override
    public final void h(LifecycleOwner owner) {
        // After shutdown, scheduleRefresh returns early and run and scheduleNext stop at their
        // isShutdown checks.
        if (executor != null) {
            executor.shutdown();
        }
    }

    public static void onFeatureToggled(AdobeTokenLeakPreventionSession session, Boolean enabled) {
        // The handler, the executor and the task are each created only when still null, so
        // repeated enables reuse them.
        if (Boolean.TRUE.equals(enabled)) {
            if (session.handler == null) {
                session.handler = Handler.createAsync(Looper.getMainLooper());
            }
            if (session.executor == null) {
                session.executor = Executors.newSingleThreadExecutor();
            }
            if (session.policyFetchTask == null) {
                session.policyFetchTask = session.new PolicyFetchTask(session.executor, session.handler);
            }
            // A refresh starts only when the process lifecycle state is at least RESUMED;
            // otherwise it is left to the lifecycle callback that calls scheduleRefresh.
            if (session.processLifecycle.v.d.compareTo(Lifecycle.State.RESUMED) >= 0) {
                session.scheduleRefresh();
            }
        } else {
            if (session.handler != null) {
                // Disabling removes only the callbacks posted under TAG; the executor and the task
                // are kept for a later enable.
                session.handler.removeCallbacksAndMessages(TAG);
            }
        }
    }


    /***
     Handle the stopping of the monitor.
     */
    @Override
    public final void p(LifecycleOwner owner) {
        if (handler != null) {
            // Removing everything posted under TAG cancels pending dispatches and fetches;
            // scheduleRefresh can post again later.
            handler.removeCallbacksAndMessages(TAG);
        }
    }

    public final ConcurrentHashMap<String, Boolean> parseDomainList(HttpResponse response, JSONObject newConfigJson, String domainListKey, ErrorCallback<PolicyParseException> errorCallback) throws PolicyParseException {
        JSONArray array = newConfigJson.optJSONArray(domainListKey);
        // A missing or empty list yields an empty map, never null; only "includeList" with a
        // non-null callback reports EMPTY_DOMAIN_LIST, and the other lists stay silent.
        if (array == null || array.length() == 0) {
            // report an error when includeList is missing or empty
            if (errorCallback != null && domainListKey.equals("includeList")) {
                reportError(
                        errorCallback,
                        PolicyErrorCode.EMPTY_DOMAIN_LIST,
                        "CSDK TLP policy's \"includeList\" is invalid",
                        AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                        "Server did not send includeList or sent empty includeList",
                        response
                );
            }
            return new ConcurrentHashMap<>(0);
        } else {
            // Parse the JSON list
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> stringList;
            try {
                // The array is taken again as its JSON text and converted by jsonParser. A null
                // result surfaces as a NullPointerException, which is rethrown as
                // PolicyParseException.
                stringList = jsonParser.fromJson(newConfigJson.optString(domainListKey), type);
                // Example: ["a.com","b.com","a.com"] becomes {a.com=true, b.com=true}, because
                // duplicates collapse into one key.
                ConcurrentHashMap<String, Boolean> policyList = new ConcurrentHashMap<>(stringList.size());
                for (String entry : stringList) {
                    policyList.put(entry, true);
                }
                return policyList;
            } catch (NullPointerException e) {
                throw new PolicyParseException("Failed in json conversion. Error: " + e.getMessage());
            }
        }
    }

    public final void applyPolicy(HttpResponse response, JSONObject newConfigJson, ErrorCallback<PolicyParseException> errorCallback, boolean freshFetch) throws PolicyParseException {
        // Only includeList gets the error callback; the fields are assigned one by one, so if a
        // later list throws, the lists assigned earlier already hold the new values.
        this.includeList = parseDomainList(response, newConfigJson, "includeList", errorCallback);
        this.excludeList = parseDomainList(response, newConfigJson, "excludeList", null);
        this.ignoreApps = parseDomainList(response, newConfigJson, "ignoreApps", null);

        JSONArray includeWildcardsJsonArray = newConfigJson.optJSONArray("includeWildcardList");
        CopyOnWriteArraySet<Pattern> includeWildcardsOperation = null;
        if (includeWildcardsJsonArray != null && includeWildcardsJsonArray.length() != 0) {
            includeWildcardsOperation = new CopyOnWriteArraySet<>();
            for (int i = 0; i < includeWildcardsJsonArray.length(); i++) {
                String patternString = includeWildcardsJsonArray.optString(i);
                try {
                    // Each pattern is compiled separately: an invalid one is skipped with an
                    // analytics event while the valid ones are kept, so a list whose entries are
                    // all invalid leaves an empty set rather than null.
                    Pattern pattern = Pattern.compile(patternString);
                    includeWildcardsOperation.add(pattern);
                } catch (PatternSyntaxException e) {
                    sendAnalyticsEvent(
                            AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                            "ERROR_COMPILING_PATTERN",
                            "Invalid pattern in includeWildcardList: " + e.getPattern() + " Error: " + e.getDescription()
                    );
                }
            }
        } else {
            includeWildcardsOperation = null;
        }
        this.includeWildcards = includeWildcardsOperation;

        // Check exclusion list entries in the inclusion list and remove them
        if (includeList != null && excludeList != null) {
            for (String excludedDomain : excludeList.keySet()) {
                includeList.remove(excludedDomain);
            }
        }

        if (freshFetch) {
            // A fresh fetch without the header keeps the previous value; a cache reparse takes the
            // stored prefs value, with the current field as the default.
            String lm = response.getHeader("last-modified");
            this.lastModified = lm != null ? lm : this.lastModified;
        } else {
            this.lastModified = prefs.getString("csdkapi_policy_last_modified", this.lastModified);
        }

        this.filteringEnabled.set(newConfigJson.optBoolean("enableFiltering", false));
    }

    public final void onPolicyFetched(final HttpResponse response, final ResultCallback<TokenLeakPolicy> callback, final ErrorCallback<PolicyParseException> errorCallback) {
        // A null body is reported as EMPTY_RESPONSE and the result callback is not called.
        if (response.getBodyString() == null) {
            reportError(
                    errorCallback,
                    PolicyErrorCode.EMPTY_RESPONSE,
                    "Response body is null",
                    AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                    "Server did not send includeList or sent empty includeList in request-id : " + response.getRequestId(),
                    response
            );
            return;
        }

        final String capturedResponseBodyString = response.getBodyString();

        if (capturedResponseBodyString != null) {
            // The record time stored here drives both computeRefreshDelay and the freshness check
            // in run; apply() writes asynchronously, and a missing header is stored as null.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("csdkapi_policy_status_code", response.statusCode);
            editor.putString("csdkapi_policy_response_body", capturedResponseBodyString);
            editor.putString("csdkapi_policy_url", response.url.toString());
            editor.putLong("csdkapi_policy_record_time", System.currentTimeMillis());
            editor.putString("csdkapi_policy_last_modified", response.getHeader("last-modified"));
            editor.apply();
        }

        // Parsing happens only after the body has been persisted; because parse errors are
        // reported rather than thrown, the callback below still runs and receives the previous
        // filterPolicy when parsing fails.
        parsePolicyResponse(response, errorCallback, true);

        callback.onResult(filterPolicy);
    }

    public final boolean isFilteringActive() {
        // All three conditions must hold. Example: enableFiltering true with includeList {a.com}
        // still returns false when ignoreApps contains this app's client id.
        boolean enabledFlagStatus = this.filteringEnabled.get();
        boolean hasIncludeDomains = this.includeList != null && !this.includeList.isEmpty();
        boolean isAppNotIgnored = true;
        ConcurrentHashMap<String, Boolean> currentIgnoreApps = this.ignoreApps;
        if (currentIgnoreApps != null) {
            AuthManager.getInstance();
            String clientId = AdobeAuthIdentityManagementService.getSharedInstance().getClientId();
            isAppNotIgnored = !currentIgnoreApps.containsKey(clientId);
        }
        return enabledFlagStatus && hasIncludeDomains && isAppNotIgnored;
    }

    public final void scheduleRefresh() {
        // Nothing is posted until onFeatureToggled has created the handler, the executor and the
        // task, or once the executor has been shut down.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        if (handler == null || policyFetchTask == null) {
            return;
        }
        // Skips posting while a message with what 0 and the TAG token is already queued, so
        // repeated calls do not stack duplicate dispatches.
        if (!handler.hasMessages(0, TAG)) {
            handler.postDelayed(new RefreshDispatchTask(3, this), TAG, 0L);
        }
    }

    /**
     * The simple class name, "PolicyFetchTask", serves as the token for posting and removing every
     * refresh callback.
     */
    public static final String TAG =  PolicyFetchTask.class.getSimpleName();

    /**
     * An inner class, so it reads the session's prefs, endpoints, refreshIntervalSeconds and
     * policy fields directly.
     */
    public final class PolicyFetchTask implements Runnable {
        public final ExecutorService executor;
        public final Handler handler;

        public PolicyFetchTask(ExecutorService executor, Handler handler) {
            this.executor = executor;
            this.handler = handler;
        }

        /**
         * Example: with an interval of 3600 s and a record made 1,000,000 ms ago, the delay is
         * 3,600,000 - 1,000,000 = 2,600,000 ms; with no record, or when overdue, it is 600,000 ms.
         */
        public final long computeRefreshDelay() {
            long delay = TimeUnit.SECONDS.toMillis(600); // Initial delay is the minimal value
            long modificationTimeMillis = prefs.getLong("csdkapi_policy_record_time", 0L);
            if (modificationTimeMillis > 0L) {
                long now = System.currentTimeMillis();
                delay = TimeUnit.SECONDS.toMillis(refreshIntervalSeconds.get())
                        + modificationTimeMillis - now;
                if (delay < 0L) {
                    delay = TimeUnit.SECONDS.toMillis(600);
                }
            }
            return delay;
        }

        public final void scheduleNext(ExecutorService executor, Handler handler, long delay) {
            // Stops the chain when the lifecycle state is below RESUMED, the executor is shut down
            // or the task is gone, so a backgrounded process stops polling.
            if (processLifecycle.v.d.compareTo(Lifecycle.State.RESUMED) < 0
                    || executor.isShutdown()
                    || policyFetchTask == null
            ) {
                // Process not active -> Cancel the monitor
                return;
            }
            // Posted under TAG so that the disable path and the callback that removes TAG-tagged
            // messages can cancel it.
            handler.postDelayed(new ExecutorPostTask(1, this, executor), TAG, delay);
            AdobeTokenLeakPreventionSession instance = AdobeTokenLeakPreventionSession.instance;
        }

        @Override
        public final void run() {
            if (processLifecycle.v.d.compareTo(Lifecycle.State.RESUMED) < 0
                    || executor.isShutdown()
            ) {
                // Process not active -> Do not schedule any further checks
                return;
            }
            // Only the offline path reaches computeRefreshDelay and scheduleNext below; every
            // online path returns earlier.
            if (NetworkStatus.isOnline()) {
                long currentTime = System.currentTimeMillis();

                final PolicySuccessHandler successCallback = new PolicySuccessHandler(1, this);
                final ErrorCallback<PolicyParseException> errorCallback = new PolicyErrorHandler(0, this);

                final CloudServiceConfig endpoints = AdobeTokenLeakPreventionSession.this.endpoints;
                // With no endpoints, filtering is switched off and INVALID_ENDPOINT is reported
                // without a response.
                if (endpoints == null) {
                    filteringEnabled.getAndSet(false);
                    reportError(
                            errorCallback,
                            PolicyErrorCode.INVALID_ENDPOINT,
                            "CSDK TLP policy endpoint is invalid, disable filtering.",
                            AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR,
                             "Endpoint is set to null for policy-service.example service, disable filtering.",
                            null
                    );
                    return;
                }

                SharedPreferences prefs = AdobeTokenLeakPreventionSession.this.prefs;
                final String responseBody = prefs.getString("csdkapi_policy_response_body", null);
                final int statusCode = prefs.getInt("csdkapi_policy_status_code", -1);
                final long policyRecordTime = prefs.getLong("csdkapi_policy_record_time", -1L);
                final String policyUrl = prefs.getString("csdkapi_policy_url", null);
                // All four keys must be present, since their defaults null and -1 mark a missing
                // value; otherwise there is no cache.
                if (responseBody == null || statusCode == -1 || policyRecordTime == -1L
                        || policyUrl == null
                        ) {
                    AdobeTokenLeakPreventionSession.this.cachedResponse = null;
                } else {
                    AdobeTokenLeakPreventionSession.this.cachedResponse = new HttpResponse();
                    try {
                        AdobeTokenLeakPreventionSession.this.cachedResponse.url = new URL(policyUrl);
                        // The body is stored back as bytes from getBytes, which uses the platform
                        // default charset.
                        AdobeTokenLeakPreventionSession.this.cachedResponse.data = ByteBuffer.wrap(responseBody.getBytes());
                        AdobeTokenLeakPreventionSession.this.cachedResponse.statusCode = statusCode;
                    } catch (MalformedURLException e) {
                        // no cache available now then
                        AdobeTokenLeakPreventionSession.this.cachedResponse = null;
                    }
                }

                boolean preserveCache = false;
                URL endpoint = endpoints.serviceUrls.get("AdobeCloudServiceTypeTokenLeakPrevention");
                if (AdobeTokenLeakPreventionSession.this.cachedResponse != null) {
                    // preserveCache is true when the configured endpoint differs, ignoring case,
                    // from the URL the cache came from; the cache is then neither treated as fresh
                    // nor used for If-Modified-Since, which forces a full fetch.
                    preserveCache = endpoint != null && !endpoint.toString().equalsIgnoreCase(AdobeTokenLeakPreventionSession.this.cachedResponse.url.toString());

                    if (AdobeTokenLeakPreventionSession.this.filterPolicy == null) {
                        // Parse cache if filterPolicy has not been initialized yet
                        parsePolicyResponse(AdobeTokenLeakPreventionSession.this.cachedResponse, errorCallback, false);
                    }

                    String serverResponseString = AdobeTokenLeakPreventionSession.this.cachedResponse.getBodyString();
                    if (serverResponseString != null) {
                        JSONObject responseObj;
                        try {
                            responseObj = JsonUtils.parseObject(serverResponseString); // Parse the JSON object

                            long modificationTimeMillis = prefs.getLong("csdkapi_policy_record_time", 0L);
                            // This reads "refreshInterval" from the cached body, clamped to
                            // 600..86400 seconds. A missing key gives 86400.
                            // Example: 3600 recorded at time T stays fresh until T + 3,600,000 ms.
                            long refreshInterval_ms = TimeUnit.SECONDS.toMillis(Math.max(600, Math.min(86400, responseObj.optInt("refreshInterval", 86400))));

                            // Check that the caching time elapsed has not exceeded the server-driven refresh interval
                            if (System.currentTimeMillis() <= modificationTimeMillis + refreshInterval_ms && !preserveCache) {
                                successCallback.onResult(filterPolicy);
                                return;
                            }
                        } catch (JSONException e) {
                            // Invalid cached JSON falls through to the network fetch below.
                            serverResponseString.concat(" INVALID JSON"); // invalid json
                        }
                    }
                }

                HttpRequest request = new HttpRequest();
                // An unauthenticated GET to the endpoint registered in configure; the field
                // lastModified is reloaded from prefs below, replacing whatever it held.
                request.url = endpoint;
                request.setHeader("Content-Type", "application/json");
                request.requiresAuthentication = false;
                request.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
                lastModified = prefs.getString("csdkapi_policy_last_modified", null);

                // If-Modified-Since is the standard HTTP conditional header; it is omitted when
                // the endpoint has changed, so the new endpoint returns a full body.
                if (lastModified != null && !preserveCache) {
                    request.setHeader("If-Modified-Since", lastModified);
                }
                NetworkService adobeCloud = AdobeTokenLeakPreventionSession.this.getService();
                if (adobeCloud == null) {
                    // This failure goes straight to the error handler without the analytics event
                    // that reportError would send.
                    errorCallback.onError(new PolicyParseException("Adobe cloud not specified."));
                    return;
                }
                // The request completes asynchronously; its reply is routed through
                // PolicyResponseHandler, together with this task's success and error handlers.
                adobeCloud.sendRequest(
                        request,
                        new PolicyResponseHandler(AdobeTokenLeakPreventionSession.this, successCallback, errorCallback),
                        null
                );
                return;
            }
            // Offline, the next attempt waits for the remaining interval, or 600 s when there is
            // no record or the record is overdue.
            long delay = computeRefreshDelay();
            AdobeTokenLeakPreventionSession instance = AdobeTokenLeakPreventionSession.instance;
            scheduleNext(executor, handler, delay);
        }
    }

}
