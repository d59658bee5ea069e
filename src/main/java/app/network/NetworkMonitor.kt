package app.network

import android.content.Context
import app.download2.SingleEventLiveData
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
}
