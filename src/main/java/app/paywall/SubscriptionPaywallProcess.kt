/*
 * Runs the subscription path on top of PurchaseFlow. prepare fetches the profile for the purchased
 * product ids, and startPayment queries purchases and keeps the returned profile in response. An
 * app-store workflow is dispatched synchronously, and a missing workflow is treated as a cancel
 * that posts "PayWallData". saveWorkflow loads the product catalog through ProfileFetchCallback
 * only when AnalyticsHub has none yet, and onStartPurchase launches the store purchase for
 * selectedProduct.
 */
package app.paywall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.billing.PurchaseEntry
import app.billing.PurchaseState
import app.common.AppExecutors
import app.common.Consumer
import app.common.SuccessCallback
import app.profile.WorkflowType
import app.purchase.AisService
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper

class SubscriptionPaywallProcess(authActivityCallback: SuccessCallback<PurchaseState>, payWallCloseCallback: SuccessCallback<List<String>>, purchaseCallback: SuccessCallback<NglProfile>, responseCallback: SuccessCallback<PurchaseEntry>, purchaseInfoCallback: SuccessCallback<PurchaseEntry>, restoreInfoCallback: SuccessCallback<String>, messageCallback: SuccessCallback<NglProfile>, errorListener: Consumer<BaseProfileException>) : PurchaseFlow(authActivityCallback, payWallCloseCallback, purchaseCallback, responseCallback, purchaseInfoCallback, restoreInfoCallback, messageCallback, errorListener) {

    /**
     * The profile request sends purchasedProductIds, country code and package. The trailing false
     * flag is passed as is, and both results are posted to the main looper.
     */
    public override fun prepare() {
        val profileManager = NglRequestHelper.getInstance()
        profileManager.getProfile(AppExecutors.NGL_CLIENT_ID, purchasedProductIds, responseCallback, this.errorListener, controller.getCountryCode(), packageName, false, Handler(Looper.getMainLooper()))
    }

    /**
     * Launches nothing when no product is selected.
     */
    public override fun onStartPurchase(isAsync: Boolean) {
        if (selectedProduct != null) {
            controller.launchPurchase(activityRef.get(), selectedProduct)
        }
    }

    /**
     * Returns false and does nothing when the base startPayment refuses. Otherwise it returns true
     * once the purchase query is started.
     */
    public override fun startPayment(activity: Activity?, packageName: String, isAsync: Boolean): Boolean {
        if (super.startPayment(activity, packageName, isAsync)) {
            this.queryPurchases(object : SuccessCallback<NglProfile> {
                override fun onSuccess(o: NglProfile) {
                    val profile = o

                    val workflow = profile.workflow

                    this@SubscriptionPaywallProcess.response = profile

                    // Unlike the app-store process, the dispatch here always passes false for
                    // async. A workflow of any other non-null type is stored without further
                    // action.
                    if (workflow != null && workflow.getWorkflowType() == WorkflowType.APP_STORE_WORKFLOW) {

                        this@SubscriptionPaywallProcess.dispatchWorkflow(workflow, false)
                    } else if (workflow == null) {
                        onCancelled()
                    }
                }
            }, this.errorListener)
            return true
        }
        return false
    }

    /**
     * After the state result is handled, productIdsCallback receives the current
     * purchasedProductIds.
     */
    public override fun onStateChanged(appStoreState: PurchaseState) {
        handleStateResult(appStoreState, null)
        productIdsCallback.onSuccess(purchasedProductIds)
    }

    /**
     * The stored response, possibly null, fills both slots of the EnginePair posted as
     * "PayWallData".
     */
    public override fun onCancelled() {
        val profile = response
        postDataNotification(EnginePair(profile, profile), "PayWallData")
    }

    public override fun saveWorkflow() {
        super.saveWorkflow()
        val instance = AnalyticsHub.instance
        val products = instance.productCatalog
        // An existing catalog in AnalyticsHub skips the fetch entirely. Only super.saveWorkflow
        // has run by then.
        if (products != null) {
            return
        }
        val aisService = AisService.getInstance()
        val profileFetchCallback = ProfileFetchCallback(0, this)
        aisService.getProductCatalogs(packageName, controller.getCountryCode(), profileFetchCallback, this.errorListener, Handler(Looper.getMainLooper()))
    }

}
