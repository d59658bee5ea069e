/*
 * Waits for one continuable-event notification after a re-authentication and reports it. An
 * "Error" entry in the event info goes to the callback's onError; otherwise the attempt is marked
 * successful and the callback gets a fixed success message. Then, under the shared lock,
 * completion is set, authInProgress is cleared and one waiter on the condition is signalled, the
 * same handshake the login observer uses.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import authflow.AuthResultCallback;
import errors.AuthError;
import callbacks.LoginResultHandler;
import notification.AuthNotificationEvent;
import notification.AuthNotificationType;
import notification.AuthNotificationCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class ReAuthObserver implements Observer {

    public final AuthFlags flags;
    public final AuthResultCallback callback;
    public final ReentrantLock lock;
    public final Condition condition;
    public final AuthSessionManager authManager;

    public ReAuthObserver(AuthSessionManager authMgr, AuthFlags authFlags, LoginResultHandler authCallback, ReentrantLock authLock, final Condition authCondition) {
        authManager = authMgr;
        flags = authFlags;
        callback = authCallback;
        lock = authLock;
        condition = authCondition;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Removed on the first event, so each instance handles a single notification.
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthContiuableEventNotification, this);
        AuthNotificationEvent state = (AuthNotificationEvent) arg;
        Map<String, Object> errorInfo = state.info;
        // A missing info map or a null "Error" value counts as success.
        if ((null != errorInfo) && (null != errorInfo.get("Error")))
        {
            AuthError error = (AuthError) state.info.get("Error");
            if (null != callback)
                callback.onError(error);
        }
        else
        {
            flags.succeeded = true;
            if (callback != null) {
                // No token is passed here, only a fixed message.
                callback.onSuccess("reAuthenticate() successful");
            }
        }

        // Signalling needs the lock held; completed is set inside it so the woken thread sees the
        // final state.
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
