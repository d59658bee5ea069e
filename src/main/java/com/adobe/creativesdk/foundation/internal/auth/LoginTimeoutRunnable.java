/*
 * Posts a login-timeout notification with an empty payload to the shared notification center.
 * LoginTimeoutTimerTask runs it on the main thread.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import notification.AuthNotificationCenter;
import notification.AuthNotificationEvent;
import notification.AuthNotificationType;

import java.util.Collections;

public final class LoginTimeoutRunnable implements Runnable
{
    @Override
    public final void run()
    {
        AuthNotificationEvent event = new AuthNotificationEvent(AuthNotificationType.AdobeAuthLoginTimeoutNotification, Collections.emptyMap());
        AuthNotificationCenter.getInstance().postNotification(event);
    }
}
