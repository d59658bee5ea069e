package app.purchase2

import android.app.Activity
import app.purchase.AppStoreProductDetails
import app.purchase.PurchaseManager
import app.tracking.WorkflowTracker
import com.android.billingclient.api.BillingFlowParams
import app.billing.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * appStoreDetails supplies the offer token and id, while appStoreProductDetails supplies the
 * billing product to buy.
 */
class PayWallTask(private val appStoreDetails: AppStoreProductDetails, private val appStoreProductDetails: AppStoreProductDetails, private val payWallActivity: Activity, private val owner: GoogleBillingManager) : Runnable {
    override fun run() {
        val appSpecificObject = appStoreProductDetails.appSpecificObject
        val offerToken = appStoreDetails.offerToken
        // Without both values, the listener gets failure code 105 and no billing flow opens.
        if(null != appSpecificObject && null != offerToken) {
            val productDetails = appSpecificObject as ProductDetails
            // Stored before the analytics call, which reads its productId.
            owner.productDetailsInfo =  productDetails
            val billingFlowParams =  BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken).build()))
                .setIsOfferPersonalized(false)
                .build()
            System.currentTimeMillis()
            owner.analyticsEvent(owner.purchaseWorkflow, WorkflowTracker.Stage.onStart, owner.productDetailsInfo!!.productId, null, 0)
            // The billing flow is launched on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                owner.billingClient?.launchBillingFlow(payWallActivity, billingFlowParams)
            }
            return
        }
        (owner.mListener as PurchaseManager.PurchaseListener).onPurchaseFailed(appStoreDetails.id, 105)
    }
}
