/*
 * Turns the default network's callback events into ConnectivityState values sent into a
 * callbackFlow producer. observe registers a channelCallback with the ConnectivityManager from
 * AuthEnvironment and sends UNAVAILABLE once if the active network has no Wi-Fi, cellular or
 * ethernet transport. It then suspends until the flow closes and unregisters the callback. Each
 * callback method launches a coroutine in the producer scope, because NetworkCallback methods
 * cannot suspend while send can.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import store.AuthEnvironment
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

class ConnectivityObserveFlow(private val connectivity: AuthEnvironment) {
    suspend fun ProducerScope<ConnectivityState>.observe() {
        val producerScope = this
        val callback = channelCallback(producerScope)
        // If connectivityManager is null, nothing is registered, capabilities end up null and only
        // UNAVAILABLE is sent.
        connectivity.connectivityManager?.registerDefaultNetworkCallback(callback)
        val activeNetwork = connectivity.connectivityManager?.activeNetwork
        val capabilities = connectivity.connectivityManager?.getNetworkCapabilities(activeNetwork)

        // Only report an initial state when no Wi-Fi, cellular or ethernet transport is present
        if (capabilities == null
            || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            producerScope.launch { send(ConnectivityState.UNAVAILABLE) }
        }

        // Unregistering here stops callbacks once the collector cancels or the channel closes.
        awaitClose {
            connectivity.connectivityManager?.apply {
                unregisterNetworkCallback(callback)
            }
        }
    }

    class channelCallback(private val producerScope: ProducerScope<ConnectivityState>) : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            producerScope.launch { producerScope.send(ConnectivityState.AVAILABLE) }
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            producerScope.launch { producerScope.send(ConnectivityState.LOSING) }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            producerScope.launch { producerScope.send(ConnectivityState.LOST) }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            producerScope.launch { producerScope.send(ConnectivityState.UNAVAILABLE) }
        }
    }
}
