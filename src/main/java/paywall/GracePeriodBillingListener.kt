/*
 * When billing setup finishes with response code 0, launches a coroutine in the client's scope
 * that shows in-app messages for the activity and params, wrapping onPurchaseSuccess in a
 * DismissListener.
 */
package paywall

import android.app.Activity
import billing.BillingSetupCallback
import com.android.billingclient.api.BillingResult
import inapp.InAppMessageParams
import kotlinx.coroutines.launch

class GracePeriodBillingListener(
    val client: GoogleBillingSkuClient,
    val activity: Activity,
    val purchaseParams: InAppMessageParams,
    val onPurchaseSuccess: () -> Unit,
) : BillingSetupCallback {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            client.launch {
                val grace = client.billingClient()
                grace.showInAppMessages(activity, purchaseParams, DismissListener(onPurchaseSuccess))
            }
        }
    }
    /**
     * A lost billing service connection ends the client's connection.
     */
    override fun onBillingServiceDisconnected() { client.billingClient().endConnection() }
}
