/*
 * Completes a purchase lookup by adding the mapped in-app purchases to an existing list and
 * handing that list to the history callback on the main thread.
 */
package app.purchase2

import app.billing.ProductRecord
import app.purchase.PurchaseHistoryCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The roles of first, second and third depend on which interface is in use. The dialog dismissal
 * role waits in PurchaseQueryCallbackRoles for its classes.
 */
class PurchaseQueryCallback(private val first: Any, private val second: Any, private val third: Any) : PurchasesResponseListener {

    /**
     * The casts run on every response, so the constructor must receive the owner, a mutable
     * ProductRecord list and the callback, in that order.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
            val owner = first as GoogleBillingManager
            val appStorePurchases = second as MutableList<ProductRecord>
            val purchaseHistoryResponseListener = third as PurchaseHistoryCallback
            // The list is changed in place, and the billing result is passed on without its code
            // being checked.
            appStorePurchases.addAll(owner.productMapper.mapPurchases(BillingClient.ProductType.INAPP, purchaseList))
            CoroutineScope(Dispatchers.Main).launch {
                purchaseHistoryResponseListener.onPurchasesResponse(billingResult, appStorePurchases)
            }
    }
}
