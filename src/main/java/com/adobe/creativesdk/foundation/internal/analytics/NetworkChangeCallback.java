/*
 * Network callback that, when a network becomes available, sends an analytics NetworkEvent through
 * the AnalyticsSession set on the shared NetworkTypeResolver, using the same steps
 * ConnectivityChangeReceiver uses for broadcasts.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import session.AnalyticsSession;
import event.NetworkEvent;
import netstatus.NetworkStateNotifier;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback
{
    public final NetworkTypeResolver connectivityMonitor;
    /**
     * Kept from construction because onAvailable receives no Context, and the connection type
     * lookup needs one.
     */
    public final Context context;

    public NetworkChangeCallback(NetworkTypeResolver connectivityMonitor, Context context)
    {
        this.connectivityMonitor = connectivityMonitor;
        this.context = context;
    }

    @Override
    public final void onAvailable(Network network) {
        NetworkTypeResolver netStatus = connectivityMonitor;
        NetworkStateNotifier.ConnectivityListener listener = netStatus.listener;
        if (listener != null) {
            netStatus.getConnectionType(context);
            // Throws ClassCastException if the listener is not an AnalyticsSession.
            AnalyticsSession session = (AnalyticsSession) listener;
            NetworkEvent networkEvent = (NetworkEvent) session.eventFactory.create(NetworkEvent.class);
            session.eventDispatcher.dispatch(networkEvent);
        }

    }
}
