/*
 * Timer task that, firing on the timer's own thread, hands LoginTimeoutRunnable to the main looper
 * so the notification is posted on the UI thread.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

public final class LoginTimeoutTimerTask
    extends TimerTask
{
    public LoginTimeoutTimerTask()
    {
    }

    @Override
    public final void run()
    {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new LoginTimeoutRunnable());
    }
}
