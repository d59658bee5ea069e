package app.network

import android.content.Context
import androidx.lifecycle.Observer
import app.actions.NetworkAvailableObserver
import app.download2.SingleEventLiveData
import com.adobe.firefly.home.FFHomeActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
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

    /** Posts to states each state that ConnectivityObserveFlow reports for the default network. */
    private val job = MainScope().launch {
        callbackFlow { with(ConnectivityObserveFlow(helper)) { observe() } }.collect { states.setValue(it) }
    }

    /** Runs onAvailable once, when the network is back while owner is started. */
    fun observeNetworkState(owner: FFHomeActivity, onAvailable: () -> Unit) =
        states.observe(owner, Observer(NetworkAvailableObserver(onAvailable, states, owner)))
}
