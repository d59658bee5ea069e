/*
 * Drives the app-store purchase path on top of PurchaseFlow. After an authenticated initialize,
 * the product catalog is loaded and the store products are queried. prepare and startPayment
 * either build a local START_PURCHASE app-store profile, when PurchaseFlow.isNotInitialized is
 * set, or ask the server for purchases or a banner workflow. Each profile that comes back is
 * stored in response, and only app-store workflows are dispatched. onStartPurchase then either
 * reports that the user already owns the item or goes through saveWorkflow, which launches the
 * store purchase for selectedProduct. That purchase runs on the activity held in activityRef.
 */
package app.paywall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.billing.PurchaseEntry
import app.billing.PurchaseState
import app.common.AppExecutors
import app.common.Consumer
import app.common.SuccessCallback
import app.profile.ProfileErrorCode
import app.profile.WorkflowException
import app.profile.WorkflowType
import app.purchase.AisService
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import com.adobe.creativesdk.foundation.paywall.ais.dao.AISProductCatalogResponse
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * All eight callbacks and the error listener go unchanged to PurchaseFlow. This class reads them
 * back through inherited members such as responseCallback and errorListener.
 */
class AppStorePaywallProcess constructor(authActivityCallback: SuccessCallback<PurchaseState>, payWallCloseCallback: SuccessCallback<List<String>>, purchaseCallback: SuccessCallback<NglProfile>, responseCallback: SuccessCallback<PurchaseEntry>, purchaseInfoCallback: SuccessCallback<PurchaseEntry>, restoreInfoCallback: SuccessCallback<String>, messageCallback: SuccessCallback<NglProfile>, errorListener: Consumer<BaseProfileException>) : PurchaseFlow(authActivityCallback, payWallCloseCallback, purchaseCallback, responseCallback, purchaseInfoCallback, restoreInfoCallback, messageCallback, errorListener) {

    /**
     * super.initialize runs first. The catalog request below passes this.errorListener, not the
     * parameter, as its error target.
     */
    public override fun initialize(errorListener: Consumer<BaseProfileException>) {
        super.initialize(errorListener)
        if (AuthSessionManager.isAuthenticated()) {
            // The catalog fetch runs only when AuthSessionManager.isAuthenticated() returns true. Both its result and its
            // errors are delivered on the main looper.
            AisService.getInstance().getProductCatalogs(packageName, controller.getCountryCode(), SuccessCallback<AISProductCatalogResponse> { response ->
                setProductCatalog(response)

                // The value is read once into a local so that the null check and the emptiness
                // check apply to the same list.
                val ids = productIds
                if (ids == null || ids.isEmpty()) {
                    // Caller-supplied ids take priority. Only when none exist does every key of
                    // productMap become the id list, read after setProductCatalog has run. For
                    // example, keys "a" and "b" give a CopyOnWriteArrayList of [a, b].
                    setProductIds(CopyOnWriteArrayList(productMap.keys))
                }

                // The product query runs only after the ids are settled, so it covers either the
                // configured ids or the full catalog.
                queryProducts(CatalogQueryHandler(this@AppStorePaywallProcess))
            }, this.errorListener, Handler(Looper.getMainLooper()))
        }
    }

    /**
     * In the uninitialized case no request is made. responseCallback receives a locally built
     * profile whose workflow is APP_STORE_WORKFLOW with id START_PURCHASE.
     */
    public override fun prepare() {
        if (PurchaseFlow.isNotInitialized) {
            responseCallback.onSuccess(NglProfile(Workflow(WorkflowType.APP_STORE_WORKFLOW, null, Workflow.NGLId.START_PURCHASE, null, null, "")))
        } else {
            this.queryPurchases(responseCallback, this.errorListener)
        }
    }

    /**
     * In the async case nothing happens while response is still null. In the sync case
     * saveWorkflow always runs.
     */
    public override fun onStartPurchase(isAsync: Boolean) {
        if (isAsync) {
            if (this.response != null) {
                // An ItemAlreadyOwned error is raised instead of a purchase only when three things
                // hold together: the flow is initialized, the stored profile's status is
                // Available, and purchasedProductIds is not empty. Any other combination continues
                // to saveWorkflow.
                if (!PurchaseFlow.isNotInitialized && this.response!!.status == NglRequestHelper.ProfileStatus.AdobeNextGenerationProfileStatusAvailable && !purchasedProductIds.isEmpty()) {
                    if (this.response!!.status == NglRequestHelper.ProfileStatus.AdobeNextGenerationProfileStatusAvailable) {
                        this.errorListener.accept(PaymentError(PaymentErrorCode.ItemAlreadyOwned, "onNullWorkFlowReceived : User already entitled"))
                    }
                } else {
                    saveWorkflow()
                }
            }
        } else {
            saveWorkflow()
        }
    }

    /**
     * Returns false and does nothing when the base startPayment refuses. Otherwise it returns true
     * as soon as the workflow request is started, before any result arrives.
     */
    public override fun startPayment(activity: Activity?, packageName: String, isAsync: Boolean): Boolean {
        if (super.startPayment(activity, packageName, isAsync)) {
            // Every profile is kept in response so that later calls such as onStartPurchase can
            // inspect it. Only a non-null APP_STORE_WORKFLOW is dispatched, and any other workflow
            // is stored without further action.
            val successCallback = SuccessCallback<NglProfile> { profile ->
                val workflow = profile.workflow

                this@AppStorePaywallProcess.response = profile

                if (workflow != null && workflow.getWorkflowType() == WorkflowType.APP_STORE_WORKFLOW) {

                    this@AppStorePaywallProcess.dispatchWorkflow(workflow, isAsync)
                }
            }
            // Without initialization the local START_PURCHASE profile is dispatched at once, on
            // the calling thread.
            if (PurchaseFlow.isNotInitialized) {
                successCallback.onSuccess(NglProfile(Workflow(WorkflowType.APP_STORE_WORKFLOW, null, Workflow.NGLId.START_PURCHASE, null, null, "")))
            } else {
                try {
                    val profileManager = NglRequestHelper.getInstance()
                    val bannerWorkflow: JSONObject
                    try {
                        // The request body is a fixed banner workflow. A JSON failure becomes a
                        // WorkflowException, which the catch at the outer level hands to
                        // errorListener, while startPayment still returns true.
                        bannerWorkflow = JSONObject("{\n        \"type\": \"BANNER_WORKFLOW\",\n        \"version\": \"2\",\n        \"id\": \"purchase_subscription_workflow\",\n        \"instanceId\": \"purchase_subscription_workflow\",\n        \"response\": \"banner_click::workflow_result\"\n    }")
                    } catch (e: JSONException) {
                        throw WorkflowException(ProfileErrorCode.RequestJSONCreationFailed, "getBannerWorkflow : Error in creating Banner Workflow object")
                    }
                    // Success and error from the banner request are both posted to the main
                    // looper.
                    profileManager.getBannerWorkflow(AppExecutors.NGL_CLIENT_ID, bannerWorkflow, successCallback, this.errorListener, Handler(Looper.getMainLooper()))
                } catch (e: WorkflowException) {
                    this.errorListener.accept(e)
                }

            }
            return true
        }
        return false
    }

    /**
     * The state result is handled first with no extra argument, and then the store products are
     * queried again with a fresh CatalogQueryHandler.
     */
    public override fun onStateChanged(appStoreState: PurchaseState) {
        handleStateResult(appStoreState, null)
        queryProducts(CatalogQueryHandler(this))
    }

    public override fun onCancelled() {
        // do nothing here
    }

    /**
     * super.saveWorkflow runs before the launch. No purchase is launched when selectedProduct is
     * null.
     */
    public override fun saveWorkflow() {
        super.saveWorkflow()

        selectedProduct?.let {
            controller.launchPurchase(activityRef.get(), it)
        }
    }

}
