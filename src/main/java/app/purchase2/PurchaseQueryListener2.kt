package app.purchase2

import app.billing.PurchaseCallback
import app.billing2.PurchasesResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges the in-app purchases into the list and hands it to handlePurchaseQuery, running that on
 * the main thread.
 */
class PurchaseQueryListener2(
    val appStorePurchases: ArrayList<Purchase>,
    val manager: GoogleBillingManager,
    val queryCallback: PurchaseCallback
) : PurchasesResponseListener {

    override fun onPurchasesResponse(
        billingResult: BillingResult,
        inAppPurchaseList: List<Purchase>
    ) {
        // Only response code 0 adds the mapped in-app purchases; on any other code the list is
        // passed on unchanged.
        if (billingResult.responseCode == 0) {
            appStorePurchases.addAll(
                manager.purchaseMapper.mapPurchases("inapp", inAppPurchaseList)
            )
        }
        // This runs whatever the result code, so the callback is invoked even when the in-app
        // query failed.
        CoroutineScope(Dispatchers.Main).launch {
            handlePurchaseQuery(manager, appStorePurchases, queryCallback)
        }
    }
}
