/*
 * Queries the in-app purchases on the owner's billing client, and PurchaseQueryCallback adds them
 * to the given list of already mapped purchases before calling the history callback with the
 * combined list.
 */
package app.purchase2

import app.billing.ProductRecord
import app.purchase.PurchaseHistoryCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

class InAppPurchaseQueryTask(private val owner: GoogleBillingManager, private val appStorePurchases: MutableList<ProductRecord>, private val purchaseHistoryResponseListener: PurchaseHistoryCallback) : Runnable {
    override fun run() {
        val billingClient = owner.billingClient!!
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryPurchasesAsync(
            params,
            PurchaseQueryCallback(owner, appStorePurchases, purchaseHistoryResponseListener)
        )
    }
}
