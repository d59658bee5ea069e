/*
 * Starts a subscription purchase query on the owner's billing client. PurchaseHistoryListener gets
 * the response and the retry count and may schedule this task again.
 */
package app.purchase2

import app.purchase.PurchaseHistoryCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

class PurchaseHistoryTask(private val retryCount: Int, private val purchaseHistoryResponseListener: PurchaseHistoryCallback, private val owner: GoogleBillingManager) : Runnable {
    override fun run() {
        // Throws if the owner has no billing client.
        val billingClient = owner.billingClient!!
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(
            params,
            PurchaseHistoryListener(retryCount, purchaseHistoryResponseListener, owner)
        )
    }
}
