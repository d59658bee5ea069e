/*
 * When run, starts its SsoRequest on AsyncTask's serial executor, so requests launched this way
 * run one at a time, in order.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.AsyncTask;

public final class SerialTaskLauncherB implements Runnable {
    public final DeviceTokenHelper.SsoRequest task;

    public SerialTaskLauncherB(DeviceTokenHelper.SsoRequest task) { this.task = task; }

    @Override
    public final void run() {
        task.executeOnExecutor( AsyncTask.SERIAL_EXECUTOR, new Void[0] );
    }
}
