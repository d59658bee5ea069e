/*
 * Finishes the sign-in activity when the login-finish notification is observed; arg must be an
 * AuthNotificationEvent, and events of other types are ignored.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import java.util.Observable;
import java.util.Observer;

import notification.AuthNotificationEvent;
import notification.AuthNotificationType;

public final class LoginFinishObserver implements Observer {
    public final AdobeAuthSignInActivity activity;

    public LoginFinishObserver( AdobeAuthSignInActivity activity ) {
        this.activity = activity;
    }
    @Override
    public final void update( Observable o, Object arg )
    {
        AuthNotificationEvent notification = (AuthNotificationEvent) arg;

        if( notification.type == AuthNotificationType.AdobeAuthLoginFinishActivityNotification ) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            };
            // runOnUiThread runs finish at once on the UI thread and posts it otherwise, so update
            // may arrive from any thread.
            activity.runOnUiThread( runnable );
        }
    }
}
