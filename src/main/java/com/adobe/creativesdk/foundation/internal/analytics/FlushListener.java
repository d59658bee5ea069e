/*
 * One-method callback that AnalyticsCallbackRegistry.notifyListeners invokes on each registered
 * listener.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public interface FlushListener
{
    void onFlush();
}
