/*
 * Observes connectivity for the home activity and runs updateUIAction the first time the state is
 * ConnectivityState.AVAILABLE.
 */
package app.actions

import androidx.lifecycle.LiveData
import app.network.ConnectivityState
import com.adobe.firefly.home.FFHomeActivity

class NetworkAvailableObserver (private val updateUIAction: () -> Unit,
                                private val lifecycleOwner: LiveData<*>,
                                private val lifecycleObserver: FFHomeActivity) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        FFHomeActivity.DEFAULT_STATE
        if ((state as ConnectivityState?) == ConnectivityState.AVAILABLE) {
            updateUIAction()
            // Removing the activity's observers after the first AVAILABLE makes the update run
            // once. Null or any other state leaves the observer in place.
            lifecycleOwner.removeObservers(lifecycleObserver)
        }
    }
}
