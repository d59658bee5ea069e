/*
 * Declares three no-argument hooks for reset, start and stop transitions.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public interface LifecycleCallbacks
{
    void onReset();

    void onStart();

    void onStop();
}
