/*
 * Starts the store purchase flow for one product when both its store object and its offer token
 * are present; otherwise it reports failure code 105 to the owner's listener. On the success path
 * it stores the product details on the owner, logs a start event and then launches the billing
 * flow on the main thread.
 */
package app.purchase2

import android.app.Activity
import app.analytics.AnalyticsEvents.EventType
import app.billing.BillingStateListener
import app.billing.ProductDetails as AppStoreProductDetails
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PayWallTask(private val appStoreDetails: AppStoreProductDetails, private val appStoreProductDetails: AppStoreProductDetails, private val payWallActivity: Activity, private val owner: GoogleBillingManager) : Runnable {
    override fun run() {
        val appSpecificObject = appStoreProductDetails.storeDetails
        val offerToken = appStoreDetails.offerToken
        // The store object comes from appStoreProductDetails, while the offer token, and on
        // failure the product id, come from appStoreDetails.
        if(null != appSpecificObject && null != offerToken) {
            val productDetails = appSpecificObject as ProductDetails
            // This is set before the log call because that call reads productId back through
            // owner.productDetails.
            owner.productDetails =  productDetails
            val billingFlowParams =  BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken).build()))
                .setIsOfferPersonalized(false)
                .build()
            System.currentTimeMillis()
            owner.logPurchaseEvent(owner.purchaseType, EventType.onStart, owner.productDetails!!.productId, null, 0)
            CoroutineScope(Dispatchers.Main).launch {
                owner.billingClient?.launchBillingFlow(payWallActivity, billingFlowParams)
            }
            return
        }
        (owner.listener as BillingStateListener).onFailure(appStoreDetails.productId, 105)
    }
}
