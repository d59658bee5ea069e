/*
 * Handles the HTTP result of an NGL profile request sent by NglProfileFetchTask, using the flags
 * and cached profile that task captured. Errors with certain status codes fall back to the cached
 * profile; other errors become a WorkflowException with a server error code. A 200 body is parsed
 * by the helper and stored in the named common cache (memory and disk) and in shared preferences
 * when caching is allowed and the keychain has an AdobeID. It is then delivered unless the cache
 * was already delivered. A 304 reuses the cached profile, and every other status is reported as
 * unexpected.
 */
package app.profile;

import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.cache.CacheInstance;
import app.cache.CacheOption;
import app.cache.CommonCache;
import cloud.BaseCloudService;
import app.common.Consumer;
import app.common.SuccessCallback;
import app.errors.NetworkError;

import android.content.SharedPreferences;
import android.os.Handler;

import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthKeychain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class NglProfileResponseListener implements HttpResponseListener {

    public final NglRequestHelper service;

    /**
     * True when the task already handed the cached profile to the success callback.
     */
    public final boolean cachedProfileDelivered;

    public final Consumer errorCallback;

    public final Handler handler;

    /**
     * False for banner workflows; a 200 response is then delivered but not stored.
     */
    public final boolean cacheResponse;

    public final SuccessCallback successCallback;

    public final JSONObject cachedProfile;

    public NglProfileResponseListener(NglRequestHelper nglProfileService, boolean cachedProfileDelivered, Consumer errorCallback, Handler handler, boolean cacheResponse, SuccessCallback successCallback, JSONObject cachedProfile) {
        this.service = nglProfileService;
        this.cachedProfileDelivered = cachedProfileDelivered;
        this.errorCallback = errorCallback;
        this.handler = handler;
        this.cacheResponse = cacheResponse;
        this.successCallback = successCallback;
        this.cachedProfile = cachedProfile;
    }

    @Override
    public final void onError(NetworkError networkError) {
        int statusCode = networkError.getStatusCode();
        Handler handler = this.handler;
        BaseCloudService cloudService = this.service;
        JSONObject jSONObject;
        // Status 404, 600 or 400 with a cached profile present turns the error into success with
        // that cache; without a cache they are reported like any other error.
        if ((statusCode == 404 || networkError.getStatusCode().intValue() == 600 || networkError.getStatusCode().intValue() == 400) && (jSONObject = this.cachedProfile) != null) {
            cloudService.notifySuccess(jSONObject, this.successCallback, handler);
        } else {
            String message = networkError.errorType.name() + " " + networkError.getDescription();
            HashMap<String, Object> userInfo = networkError.userInfo;
            // The error's user-info map, response and a message of the form "<errorType>
            // <description>" are carried over.
            WorkflowException workflowException = new WorkflowException(userInfo);
            if (networkError.getResponse() != null) {
                workflowException.response = networkError.getResponse();
            }
            workflowException.message = message;
            HttpResponse response = networkError.getResponse();
            ProfileErrorCode profileErrorCode = ProfileErrorCode.ErrorFromNGLServer;
            // Example: a response with status 503 gives NGLServiceTemporarilyUnavailable; no
            // response or any other status gives ErrorFromNGLServer.
            workflowException.errorCode = response != null && response.statusCode == 503 ? ProfileErrorCode.NGLServiceTemporarilyUnavailable : profileErrorCode;
            cloudService.notifyError(workflowException, this.errorCallback, handler);
        }
        String description = networkError.getDescription();
        // The description is logged in both branches, including when the cache answered the
        // request.
        NglRequestHelper.logEvent("errorFromServer", description);
    }

    @Override
    public final void onResponse(HttpResponse httpResponse) {
        int statusCode = httpResponse.statusCode;
        SuccessCallback successCallback = this.successCallback;
        Consumer errorCallback = this.errorCallback;
        boolean cachedProfileDelivered = this.cachedProfileDelivered;
        Handler handler = this.handler;
        NglRequestHelper nglProfileService = this.service;
        // Statuses other than 200 and 304 are reported as an unexpected response.
        if (statusCode == 200) {
            String body = httpResponse.getBody();
            JSONObject profile;
            try {
                // Parse failures of either kind are reported and logged with the request ID, and
                // nothing is cached or delivered.
                profile = NglRequestHelper.parseProfileResponse(nglProfileService, body, httpResponse.getRequestId());
            } catch (JSONException e) {
                nglProfileService.reportError(cachedProfileDelivered, new WorkflowException(ProfileErrorCode.ResponseJSONParsingFailed, "getNGLUserProfile : " + e.getMessage()), errorCallback, handler);
                NglRequestHelper.logEvent("parseErrorOnSuccess", e.getMessage() + ", RequestID: " + httpResponse.getRequestId());
                return;
            } catch (WorkflowException e) {
                nglProfileService.reportError(cachedProfileDelivered, e, errorCallback, handler);
                NglRequestHelper.logEvent("parseErrorOnSuccess", e.message + ", RequestID: " + httpResponse.getRequestId());
                return;
            }
            String userId = AdobeAuthKeychain.getSharedInstance().get("AdobeID");
            // Storing requires both a non-banner request and a non-null keychain value; otherwise
            // the profile is delivered but not stored.
            if (this.cacheResponse && userId != null) {
                CacheOption inMemory = CacheOption.AdobeCommonCacheKeepInMemoryCache;
                CacheOption onDisk = CacheOption.AdobeCommonCacheKeepOnDiskCache;
                EnumSet<CacheOption> options = EnumSet.of(inMemory, onDisk);
                CommonCache.getInstance();
                String profileJson = profile.toString();
                boolean serializable = profileJson instanceof Serializable;
                if (serializable) {
                    // If the named cache is missing or closed, both cache copies are skipped, but
                    // the shared-preferences copy below is still written.
                    CacheInstance cache = CommonCache.caches.get().get("com.adobe.cc.ngl");
                    if (cache != null && !cache.closed) {
                        // Each tier is written only when its configured size is positive; the key
                        // comes from CacheInstance.keyFor(userId).
                        if (options.contains(inMemory) && cache.memoryCacheSize > 0.0d) {
                            cache.memoryCache.put(CacheInstance.keyFor(userId), profileJson);
                        }
                        if (options.contains(onDisk) && cache.diskCacheSize > 0.0d) {
                            ReentrantReadWriteLock lock = cache.lock;
                            if (!cache.closed && serializable && cache.diskCacheEnabled) {
                                ObjectOutputStream objectOutputStream = null;
                                FileOutputStream fileOutputStream = null;
                                try {
                                    // The write lock covers opening the profile file in the user's
                                    // entry directory, writing the JSON string and registering the
                                    // file under the same key as the memory entry.
                                    lock.writeLock().lock();
                                    File file = new File(cache.getEntryDirectory(userId), "profile");
                                    fileOutputStream = new FileOutputStream(file);
                                    objectOutputStream = new ObjectOutputStream(fileOutputStream);
                                    objectOutputStream.writeObject(profileJson);
                                    cache.registerFile(file, CacheInstance.keyFor(userId));
                                } catch (IOException e) {
                                    // The disk copy is best effort; a failed write is dropped.
                                } finally {
                                    try {
                                        if (objectOutputStream != null) {
                                            objectOutputStream.close();
                                        }
                                        if (fileOutputStream != null) {
                                            fileOutputStream.close();
                                        }
                                    } catch (IOException e) {
                                        // Failures while closing are dropped as well.
                                    } finally {
                                        // The lock is released before trimming, which runs only
                                        // when disk usage exceeds the limit, and a cleanup is
                                        // scheduled only if none exists yet.
                                        lock.writeLock().unlock();
                                        if (!cache.closed && cache.diskUsage > cache.getDiskLimit()) {
                                            DateFormat.getInstance().format(new Date());
                                            cache.trimDiskCache();
                                            if (cache.cleanupTask == null) {
                                                cache.scheduleCleanup();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The profile is also kept in preferences under "profile", alongside the request
                // body the task saved.
                SharedPreferences.Editor editor = nglProfileService.preferences.edit();
                editor.putString("profile", profile.toString());
                editor.apply();
            }
            // When the cache was already delivered, the fresh profile only refreshes the stored
            // copies; the caller is not notified again.
            if (!cachedProfileDelivered) {
                nglProfileService.notifySuccess(profile, successCallback, handler);
            }
        } else if (statusCode == 304) {
            // A 304 delivers the cached profile through notifySuccess without checking the
            // delivered flag; a null cache is reported and logged as an unexpected response.
            JSONObject jSONObject = this.cachedProfile;
            if (jSONObject != null) {
                nglProfileService.notifySuccess(jSONObject, successCallback, handler);
                return;
            }
            String str = "Received 304 from server but cached profile null, RequestID: " + httpResponse.getRequestId();
            nglProfileService.reportError(cachedProfileDelivered, new WorkflowException(ProfileErrorCode.AdobeNGLErrorUnexpectedResponse, str), errorCallback, handler);
            NglRequestHelper.logEvent("parseErrorOnSuccess", str);
        } else {
            // Example: status 202 becomes "Received 202 from server, RequestID: …" under
            // AdobeNGLErrorUnexpectedResponse.
            nglProfileService.reportError(cachedProfileDelivered, new WorkflowException(ProfileErrorCode.AdobeNGLErrorUnexpectedResponse, "Received " + statusCode + " from server, RequestID: " + httpResponse.getRequestId()), errorCallback, handler);
        }
    }
}
