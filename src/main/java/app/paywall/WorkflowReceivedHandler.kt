/*
 * Routes the results that a BillingSession and an SKU price fetcher receive. For a profile it
 * marks whether the session runs the app-store flow and stores the profile on the paywall process.
 * It then branches on the workflow: starting a purchase, restoring with the workflow's tokens,
 * reposting the profile, or reporting an unknown id. A missing workflow is treated as a cancel,
 * and a pending subscription process may be cancelled and dropped with it. Product lists are
 * processed on an IO dispatcher.
 */
package app.paywall

import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.common.SuccessCallback
import app.profile.WorkflowType
import app.work.WorkAction
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import paywall.NullCheckLambda
import paywall.SkuPriceFetcher

/**
 * kind 0 handles a profile response for a BillingSession. Any other kind hands the store's product
 * list to the SKU price fetcher as a background task.
 */
class WorkflowReceivedHandler(val kind: Int, val target: Any) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        when (kind) {
            0 -> {
                val profile = o as NglProfile
                val session = target as BillingSession
                val process = session.paywallProcess
                if (process is AppStorePaywallProcess) {
                    // The flag is set before the null check and is never cleared here. It later
                    // decides whether a null workflow also cancels the subscription process.
                    session.isAppStoreFlow = true
                }
                val workflow = profile.workflow
                val errorHandler = session.errorHandler
                if (process != null) {
                    process.response = profile
                    if (workflow != null && workflow.getWorkflowType() == WorkflowType.APP_STORE_WORKFLOW) {
                        // A registered restore callback with a non-restore workflow reports an
                        // error, yet the branch below still runs for that workflow.
                        if (session.restoreCallback != null && workflow.id != Workflow.NGLId.RESTORE_PURCHASE) {
                            session.reportRestoreError(PaymentError(PaymentErrorCode.RestoreNotApplicableToBeCalledByClientApp, "onWorkFlowReceived : " + workflow.id + "Restore is not applicable"))
                        }
                        when (workflow.id) {
                            Workflow.NGLId.START_PURCHASE -> {
                                session.paywallProcess.saveWorkflow()
                            }
                            Workflow.NGLId.RESTORE_PURCHASE -> {
                                // The tokens come from the workflow parameters and must be set
                                // before restorePurchases runs.
                                session.paywallProcess.setPurchaseTokens(workflow.purchaseTokenListFromParams)
                                session.paywallProcess.restorePurchases()
                            }
                            Workflow.NGLId.CHANGE_ID -> {
                                // response was just set to the profile, so the profile is posted
                                // in both slots of the EnginePair.
                                session.paywallProcess.response?.let {
                                    PurchaseFlow.postDataNotification(EnginePair(it, it), "PayWallData")
                                }
                            }
                            else -> {
                                errorHandler.accept(PaymentError(PaymentErrorCode.ErrorFromNGL, "onWorkFlowReceived : Unknown workflow ID from NGL : " + workflow.id))
                            }
                        }
                    } else if (workflow == null) {
                        // The subscription process is cancelled with the same profile only when
                        // the paywall is not itself a SubscriptionPaywallProcess and the session
                        // is in the app-store flow. It is then set to null so that a later null
                        // workflow does not cancel it again.
                        session.paywallProcess.onCancelled()
                        val subscriptionProcess = session.subscriptionProcess
                        if (subscriptionProcess != null) {
                            if (session.paywallProcess !is SubscriptionPaywallProcess && session.isAppStoreFlow) {
                                subscriptionProcess.response = profile
                                subscriptionProcess.onCancelled()
                                session.subscriptionProcess = null
                            }
                        }
                    }
                } else {
                    errorHandler.accept(PaymentError(PaymentErrorCode.ErrorFromClientApp, "onWorkFlowReceived : No payWallProcess"))
                }
            }
            else -> {
                val products = o as List<*>?
                val manager = target as SkuPriceFetcher
                val task = WorkAction(3, products, manager)
                // The task runs in GlobalScope on the fetcher's IO dispatcher. Its completion
                // cause, null or a throwable, goes to NullCheckLambda(0).
                GlobalScope.launch(manager.dispatcherHolder.io) { task.run() }.invokeOnCompletion { NullCheckLambda(0).invoke(it) }
            }
        }
    }
}
