package app.purchase2

import app.billing.PurchaseCallback
import com.adobe.firefly.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fields' roles depend on the interface in use. The purchase query expects a billing manager
 * and a purchase callback. The confirm action waits in PurchaseQueryListenerRoles for its classes.
 */
class PurchaseQueryListener(private val _context: Any, private val skuDetails: Any?) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, subscriptionPurchaseList: MutableList<Purchase>) {
        _context as GoogleBillingManager
        skuDetails as PurchaseCallback
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val respPurchases = _context.productMapper.mapPurchases(
                BillingClient.ProductType.SUBS, subscriptionPurchaseList).toMutableList()
            // With remote verification on, in-app purchases are queried next before results are
            // delivered. Otherwise subscriptions go straight to handleResult on the main thread.
            if(_context.context.resources.getBoolean(R.bool.use_remote_verification))
                _context.runOnReady(DialogTask(_context, respPurchases, skuDetails, 0))
            else CoroutineScope(Dispatchers.Main).launch { _context.handleResult(respPurchases, skuDetails) }
        } else CoroutineScope(Dispatchers.Main).launch {  _context.errorResult(billingResult, skuDetails) }
    }
}
