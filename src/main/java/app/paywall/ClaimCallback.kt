package app.paywall

import android.os.Handler
import android.os.Looper
import app.common.AppExecutors
import app.common.SuccessCallback
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper

/**
 * After AIS has claimed a purchase, tells the profile service that the workflow completed; the
 * updated profile ends the paywall through the process's workflow callback.
 */
class ClaimCallback(val process: PurchaseFlow, val isRestore: Boolean) : SuccessCallback<Any?> {
    override fun onSuccess(purchaseToken: Any?) {
        val workflow = process.workflow
        if (PurchaseFlow.isNotInitialized || workflow == null) {
            process.workflowCallback.onSuccess(process.response)
            return
        }
        val type = if (isRestore) "RESTORED_PURCHASE" else "NEW_PURCHASE"
        val source = process.controller.getCountryCode()
        workflow.setResponse("purchase_completed=true&workflow_type=$type&source=$source")
        NglRequestHelper.getInstance().sendWorkflowResponse(AppExecutors.NGL_CLIENT_ID, process.purchasedProductIds, workflow,
            process.workflowCallback, process.errorListener, source, process.packageName, Handler(Looper.getMainLooper()))
    }
}
