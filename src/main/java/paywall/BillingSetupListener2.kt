/*
 * Keeps GoogleBillingSkuClient's connectionState in step with the billing service and reconnects
 * after a disconnect. The retry counter lives on GoogleBillingSkuClient, not on the listener, so
 * every listener instance shares it. Counts 0, 1 and 2 each start a new connection with a fresh
 * listener, and at 3 the state stays ERROR.
 */
package paywall

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingSetupListener2(val billingClient: GoogleBillingSkuClient) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        billingClient.connectionState.value = GoogleBillingSkuClient.State.ERROR
        if (GoogleBillingSkuClient.connectionRetries < 3) {
            GoogleBillingSkuClient.connectionRetries++
            billingClient.connectionState.value = GoogleBillingSkuClient.State.IN_PROGRESS
            billingClient.getBillingConnection().startConnection(BillingSetupListener2(billingClient))
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Response code 0 is the Play Billing OK code. Any other result marks ERROR and closes the
        // connection without retrying.
        if (billingResult.responseCode == 0) {
            billingClient.connectionState.value = GoogleBillingSkuClient.State.CONNECTED
        } else {
            billingClient.connectionState.value = GoogleBillingSkuClient.State.ERROR
            billingClient.getBillingConnection().endConnection()
        }
    }
}
