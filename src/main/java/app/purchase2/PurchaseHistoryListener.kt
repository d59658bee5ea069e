/*
 * Handles the subscription purchase query response. While retryCount is above zero, transient
 * failures are retried through a new PurchaseHistoryTask; otherwise the purchases are mapped as
 * subscriptions. When the use_remote_verification resource is true, the in-app purchases are then
 * queried and appended to that same list before the callback fires. Otherwise the callback gets
 * the subscriptions directly on the main thread.
 */
package app.purchase2

import app.purchase.PurchaseHistoryCallback
import com.adobe.firefly.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchaseHistoryListener(private val retryCount: Int, private val purchaseHistoryResponseListener: PurchaseHistoryCallback, private val owner: GoogleBillingManager) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
        // Transient failures are retried while retries remain
        if(retryCount > 0 &&
            (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.ERROR ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.NETWORK_ERROR ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)) {
            owner.runOnReady(PurchaseHistoryTask(retryCount - 1, purchaseHistoryResponseListener, owner))
        } else {
            // Mapping also runs on non-retryable failures and after retries run out.
            val subscriptions = owner.productMapper.mapPurchases(BillingClient.ProductType.SUBS, purchaseList)
            if(owner.context.resources.getBoolean(R.bool.use_remote_verification))
                // In this branch the callback receives the in-app query's billing result instead
                // of this one, so this query's failure code is not passed on.
                owner.runOnReady(InAppPurchaseQueryTask(owner, subscriptions, purchaseHistoryResponseListener))
            else CoroutineScope(Dispatchers.Main).launch {  purchaseHistoryResponseListener.onPurchasesResponse(billingResult, subscriptions) }
        }
    }
}
