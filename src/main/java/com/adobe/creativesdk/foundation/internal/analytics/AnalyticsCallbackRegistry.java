/*
 * Keeps a map from Android Context to FlushListener and, on notifyListeners, calls onFlush once on
 * every listener in the map.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AnalyticsCallbackRegistry
{
    public static volatile AnalyticsCallbackRegistry instance;

    /**
     * Raw map: notifyListeners casts keys to Context and values to FlushListener, so entries of
     * other types throw ClassCastException there.
     */
    public final HashMap listenersByContext;

    public AnalyticsCallbackRegistry()
    {
        this.listenersByContext = new HashMap();
    }


    public final void notifyListeners(Map data) {
        HashMap listeners = this.listenersByContext;
        Iterator iterator = listeners.keySet().iterator();

        while (true) {
            for (boolean hasNext = iterator.hasNext(); hasNext; hasNext = iterator.hasNext()) {
                Context context = (Context) iterator.next();
                FlushListener listener = (FlushListener) listeners.get(context);
                listener.onFlush();
            }

            return;
        }
    }
}
