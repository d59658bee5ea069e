/*
 * Waits for one login notification and reports its outcome. When the event's info holds an "Error"
 * entry, the error goes to the callback; the interaction-required code also sends analytics and
 * posts an AuthSessionStarter to the main looper. Otherwise the attempt is marked successful and
 * the callback gets the access token, or null when the manager reports no authenticated session.
 * In every case the shared lock is taken to set completed, clear authInProgress and signal the
 * condition, waking one thread waiting on it.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

import app.context.AppContextHolder;
import app.auth.social.DeviceTokenListener;
import errors.AuthError;
import errors.AuthErrorCode;
import notification.AuthNotificationEvent;
import notification.AuthNotificationType;
import notification.AuthNotificationCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class LoginObserver implements Observer {
    public final AuthSessionManager authManager;
    public final AuthFlags flags;
    public final DeviceTokenListener callback;
    public final AnalyticsEvent analytics;
    public final ReentrantLock lock;
    public final Condition condition;

    public LoginObserver(AuthSessionManager authMgr, AuthFlags authFlags, DeviceTokenListener authCallback, final AnalyticsEvent authAnalytics, final ReentrantLock authLock, final Condition authCondition) {
        authManager = authMgr;
        flags = authFlags;
        callback = authCallback;
        analytics = authAnalytics;
        lock = authLock;
        condition = authCondition;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Unregistering first makes this observer one-shot, so a later login notification does not
        // reach it again.
        AuthNotificationCenter.getInstance().removeObserver(
                AuthNotificationType.AdobeAuthLoginNotification, this);

        AuthNotificationEvent state = (AuthNotificationEvent) arg;
        Map<String, Object> errorInfo = state.info;
        // Only a non-null "Error" value counts as failure; a null info map or no such entry goes
        // to the success branch.
        if ((errorInfo != null) && (errorInfo.get("Error") != null))
        {
            AuthError error = (AuthError) state.info.get("Error");
            if (error != null) {
                AuthErrorCode errCode =  error.errorCode;
                if (AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_INTERACTION_REQUIRED == errCode) {
                    analytics.setError(errCode, error.getDescription());
                    analytics.send();
                    synchronized (authManager) {
                        // Posting defers the interactive login to the main looper's thread, after
                        // this update has returned.
                        new Handler(AppContextHolder.getInstance().context.getMainLooper()).post(new AuthSessionStarter(authManager));
                    }
                }
            }

            // The callback hears every error, including the interaction-required one that also
            // restarts login.
            if (null != callback)
                callback.onError(error);
        }
        else
        {
            flags.succeeded = true;
            if (callback != null) {
                // The token is read only when the manager reports an authenticated session;
                // otherwise success carries null.
                callback.onSuccess(AuthSessionManager.isAuthenticated() ? AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken() : null);
            }
        }
        // Condition.signal must be called while holding its ReentrantLock, and the flag is set
        // under the same lock so a waiter that wakes sees completed as true.
        lock.lock();
        try {
            flags.completed = true;
            authManager.authInProgress.set(false);
            condition.signal();
        } finally {
            lock.unlock();
        }
    }
}
