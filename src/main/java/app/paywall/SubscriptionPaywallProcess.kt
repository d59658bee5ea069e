package app.paywall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.billing.PurchaseState
import app.common.AppExecutors
import app.common.Consumer
import app.common.SuccessCallback
import app.profile.WorkflowType
import app.purchase.AisService
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.adobeinternal.ngl.e_2
import com.adobe.creativesdk.foundation.adobeinternal.ngl.j_2
import kotlin.jvm.internal.l_2

/**
 * Paywall flow for subscriptions. prepare asks the profile service using the ids already
 * purchased, and onStartPurchase launches billing directly.
 */
class SubscriptionPaywallProcess(authActivityCallback: SuccessCallback<*>, payWallCloseCallback: SuccessCallback<*>, purchaseCallback: SuccessCallback<*>, responseCallback: SuccessCallback<*>, purchaseInfoCallback: SuccessCallback<*>, restoreInfoCallback: SuccessCallback<*>, messageCallback: SuccessCallback<*>, errorListener: Consumer<BaseProfileException>) : PurchaseFlow(authActivityCallback, payWallCloseCallback, purchaseCallback, responseCallback, purchaseInfoCallback, restoreInfoCallback, messageCallback, errorListener) {

    public override fun prepare() {
        val profileManager = j_2.f()
        // The result goes to responseCallback on the main looper.
        profileManager.e(AppExecutors.NGL_CLIENT_ID, purchasedProductIds, responseCallback, this.errorListener, billingManager.getCountryCode(), packageName, false, Handler(Looper.getMainLooper()))
    }

    public override fun onStartPurchase(isAsync: Boolean) {
        // With no selected product, starting a purchase does nothing.
        if (selectedProduct != null) {
            billingManager.launchPurchase(activityRef.get(), selectedProduct)
        }
    }

    public override fun startPayment(activity: Activity, packageName: String, isAsync: Boolean): Boolean {
        if (super.startPayment(activity, packageName, isAsync)) {
            // Unlike the store flow, a null workflow here counts as a cancellation and posts the
            // paywall data. The workflow is always dispatched as not async.
            this.queryPurchases(object : SuccessCallback<e_2> {
                override fun onSuccess(o: e_2) {
                    val profile = o

                    val workflow = profile.c

                    this@SubscriptionPaywallProcess.response = profile

                    if (workflow != null && workflow.getWorkflowType() == WorkflowType.APP_STORE_WORKFLOW) {
                        val instance = l_2.G()

                        workflowIdName

                        billingManager.describe()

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

    public override fun onStateChanged(appStoreState: PurchaseState) {
        handleStateResult(appStoreState, null)
        // After each state change this reports the purchased ids, not a new product query.
        productIdsCallback.onSuccess(purchasedProductIds)
    }

    public override fun onCancelled() {
        val profile = response
        // The same profile fills both slots of the pair posted as "PayWallData". It is null if no
        // response has arrived.
        postDataNotification(EnginePair(profile, profile), "PayWallData")
    }

    public override fun saveWorkflow() {
        super.saveWorkflow()
        val instance = AnalyticsHub.instance
        val products = instance.productCatalog
        // A catalog already held by AnalyticsHub is reused, and a fetch starts only while it is
        // null.
        if (products != null) {
            return
        }
        val aisService = AisService.getInstance()
        val profileFetchCallback = ProfileFetchCallback(0, this)
        aisService.fetchProductCatalogs(packageName, billingManager.getCountryCode(), profileFetchCallback, this.errorListener, Handler(Looper.getMainLooper()))
    }

}
