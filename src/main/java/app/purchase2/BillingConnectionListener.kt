/*
 * Reports the billing client's connection outcome to GoogleBillingManager. On successful setup it
 * marks the manager connected and runs every action queued by runOnReady on the main thread.
 * Otherwise it passes the failure code to the listener.
 */
package app.purchase2

import app.billing.BillingStateListener
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillingConnectionListener(
    val manager: GoogleBillingManager
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        CoroutineScope(Dispatchers.Main).launch {
            if (billingResult.responseCode == 0) {
                manager.connected = true
                while (!manager.pendingActions.isEmpty()) {
                    val runnable = manager.pendingActions.poll()
                    runnable?.run()
                }
            } else {
                (manager.listener as BillingStateListener)
                    .onConnectionFailed(billingResult.responseCode)
            }
            // Clearing launched after success, failure or disconnect lets the next runOnReady call
            // startConnection again; any queued action not run here is dropped by the clear.
            manager.launched = false
            manager.pendingActions.clear()
        }
    }

    override fun onBillingServiceDisconnected() {
        manager.connected = false
        manager.launched = false
        manager.pendingActions.clear()
    }
}
