/*
 * Broadcast receiver that turns each broadcast it gets into an analytics NetworkEvent, provided
 * the shared NetworkTypeResolver has a listener set; the session's event factory builds the event
 * and its dispatcher sends it.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import session.AnalyticsSession;
import event.NetworkEvent;
import netstatus.NetworkStateNotifier;

public final class ConnectivityChangeReceiver extends BroadcastReceiver
{
    public final NetworkTypeResolver connectivityMonitor;

    public ConnectivityChangeReceiver(NetworkTypeResolver connectivityMonitor)
    {
        this.connectivityMonitor = connectivityMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkTypeResolver netStatus = connectivityMonitor;
        NetworkStateNotifier.ConnectivityListener listener = netStatus.listener;
        // Until setListener has stored a non-null listener, broadcasts are ignored.
        if (listener != null) {
            netStatus.getConnectionType(context);
            // The listener must be an AnalyticsSession, or this cast throws ClassCastException.
            AnalyticsSession session = (AnalyticsSession) listener;
            NetworkEvent networkEvent = (NetworkEvent) session.eventFactory.create(NetworkEvent.class);
            session.eventDispatcher.dispatch(networkEvent);
        }
    }
}
