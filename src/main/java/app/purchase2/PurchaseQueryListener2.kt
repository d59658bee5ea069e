/*
 * Finishes a purchase query. Mapped in-app purchases are appended to the list the listener was
 * built with, and the combined list goes to GoogleBillingManager.handleResult.
 */
package app.purchase2

import app.billing.ProductRecord
import app.billing.PurchaseCallback
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges the in-app purchases into the list and hands it to handleResult, running that on
 * the main thread.
 */
class PurchaseQueryListener2(
    val appStorePurchases: ArrayList<ProductRecord>,
    val manager: GoogleBillingManager,
    val queryCallback: PurchaseCallback
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        inAppPurchaseList: List<Purchase>
    ) {
        // On a non-zero code the in-app results are skipped, yet handleResult still runs with the
        // list as given, so the callback reports status 0 in both cases.
        if (billingResult.responseCode == 0) {
            appStorePurchases.addAll(
                manager.productMapper.mapPurchases("inapp", inAppPurchaseList)
            )
        }
        CoroutineScope(Dispatchers.Main).launch {
            manager.handleResult(appStorePurchases, queryCallback)
        }
    }
}
