/*
 * BaseSignInFragment.verifyDeviceState posts this to the main looper, so the SSO request is
 * started from the main thread and queues behind earlier serial tasks.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.AsyncTask;

/**
 * Runs an SsoRequest on AsyncTask.SERIAL_EXECUTOR.
 */
public final class SerialTaskLauncher implements Runnable
{
    public final DeviceTokenHelper.SsoRequest task;

    public SerialTaskLauncher( DeviceTokenHelper.SsoRequest task ) { this.task = task; }

    @Override
    public final void run() {
        task.executeOnExecutor( AsyncTask.SERIAL_EXECUTOR, new Void[0] );
    }
}
