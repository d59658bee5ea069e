/*
 * Classifies the current connection from power and connectivity state, and holds the one
 * ConnectivityListener that the broadcast receiver and network callback read before dispatching
 * events.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import netstatus.NetworkStateNotifier;
import netstatus.NetworkStatusProvider;

public final class NetworkTypeResolver implements NetworkStatusProvider, NetworkStateNotifier
{
    /**
     * Null until setListener; each call replaces it, and setting null stops both event paths.
     */
    public NetworkStateNotifier.ConnectivityListener listener;

    /**
     * Returns 0 when no network is usable, 2 for Wi-Fi or Ethernet and 1 for any other connection.
     */
    @Override
    public final int getConnectionType(Context context) {
        // These are the power and connectivity system service names; in Doze, unless this app is
        // exempt from battery optimizations, the result is 0 even with a network connected.
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        if (powerManager.isDeviceIdleMode() && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return 0;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        }
        boolean isWifiOrEthernet;
        int type = networkInfo.getType();
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                isWifiOrEthernet = true;
                break;

            default:
                isWifiOrEthernet = false;
        }
        // For example, an active mobile network gives 1, Wi-Fi gives 2, and no active network
        // gives 0.
        return isWifiOrEthernet ? 2 : 1;
    }

    @Override
    public final void setListener(NetworkStateNotifier.ConnectivityListener listener) {
        this.listener = listener;
    }
}
