/*
 * Handles profile responses for a PurchaseFlow by storing each profile on the parent and, for
 * app-store workflows, acting on the workflow id. It acts as dispatchWorkflow does, except that
 * starting a purchase triggers a restore with the already purchased product ids. A profile with no
 * workflow also triggers that restore.
 */
package app.paywall

import app.common.SuccessCallback
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.profile.WorkflowType
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow

class LoginLambdaNine(val parent: PurchaseFlow) : SuccessCallback<NglProfile> {
    override fun onSuccess(profile: NglProfile) {
        val workflow: Workflow? = profile.workflow
        val parent = this.parent

        parent.response = profile
        if (workflow != null && workflow.workflowType == WorkflowType.APP_STORE_WORKFLOW) {
            val workflowType = parent.workflowIdName
            val context = parent.controller.context()

            when (workflow.id) {
                // purchasedProductIds serve as the tokens, so the subset check passes whenever
                // that list is non-empty.
                Workflow.NGLId.START_PURCHASE -> parent.restoreWithTokens(parent.purchasedProductIds)
                Workflow.NGLId.RESTORE_PURCHASE -> {
                    parent.setPurchaseTokens(workflow.purchaseTokenListFromParams)
                    parent.restorePurchases()
                }

                Workflow.NGLId.CHANGE_ID -> {
                    val currentProfile = parent.response
                    if (currentProfile != null) {
                        PurchaseFlow.postDataNotification(
                            EnginePair(currentProfile, currentProfile),
                            "PayWallData"
                        )
                    }
                }

                else -> {
                    val err = PaymentError(
                        PaymentErrorCode.ErrorFromNGL,
                        "onWorkFlowReceived : Unknown workflow ID from NGL : " + workflow.id
                    )
                    parent.errorListener.accept(err)
                }
            }

            // A registered restore listener on a non-restore workflow is only reported. It is
            // reported after the workflow is dispatched, so that a change of ID's data comes first.
            if (BillingSession.instance.restoreCallback != null && workflow.id != Workflow.NGLId.RESTORE_PURCHASE) {
                val err = PaymentError(
                    PaymentErrorCode.RestoreNotApplicableToBeCalledByClientApp,
                    "onWorkFlowReceived : " + workflow.id + "Restore is not applicable")
                BillingSession.instance.reportRestoreError(err)
            }
        } else if (workflow == null) {
            // A profile whose workflow is not an app-store workflow is only stored, and nothing
            // else happens.
            parent.restoreWithTokens(parent.purchasedProductIds)
        }
    }
}
