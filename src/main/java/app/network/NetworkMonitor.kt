package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.Observer
import app.actions.NetworkAvailableObserver
import app.download2.SingleEventLiveData
import com.adobe.firefly.home.FFHomeActivity
import store.AuthEnvironment

/**
 * Exposes connectivity states through `states`, and builds an AuthEnvironment from the given
 * context.
 */
class NetworkMonitor(context: Context) {

    val states = SingleEventLiveData<ConnectivityState>()
    private val helper: AuthEnvironment = AuthEnvironment(context)

    init {
        val initialState = ConnectivityState.AVAILABLE
    }

    /** Posts AVAILABLE to states whenever the default network comes up. */
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = states.postValue(ConnectivityState.AVAILABLE)
    }.also { helper.connectivityManager?.registerDefaultNetworkCallback(it) }

    /** Runs onAvailable once, when the network is back while owner is started. */
    fun observeNetworkState(owner: FFHomeActivity, onAvailable: () -> Unit) =
        states.observe(owner, Observer(NetworkAvailableObserver(onAvailable, states, owner)))
}
