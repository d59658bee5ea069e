package app.billing2

import app.tasks.ReviewFlowListener
import app.purchase2.GoogleBillingManager
import com.android.billingclient.api.GetBillingConfigParams
import io.branch.referral.PrefHelper
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import tracking.BranchEventTracker

/**
 * Runs one of four actions chosen by the type. The target and payload are cast to what that action
 * expects, so a mismatched pair throws ClassCastException. Type 1 asks the store for its country
 * code, type 3 sends the Branch purchase event; types 0 and 2 wait in BillingRunnableRoles for their
 * classes.
 */
class BillingRunnable(
    i: Int,
    j: Any?,
    k: Any?
) : Runnable {

    private val type: Int
    private val target: Any?
    private val payload: Any?

    init {
        type = i
        target = j
        payload = k
    }

    override fun run() {
        when (type) {
			1 -> {
				val manager = target as GoogleBillingManager
				val listener = payload as ReviewFlowListener
				manager.billingClient!!.getBillingConfigAsync(
					GetBillingConfigParams.newBuilder().build()
				) { result, config -> manager.queryCountryCodeResult(listener, result, config) }
			}
            else -> {
                val branchEventRecorder = target as BranchEventTracker
                val skuId = payload as String
                if (branchEventRecorder.isEnabled) {
                    val session = branchEventRecorder.session
                    val event = BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                    val useMemberGuid = session.isSignedIn
                    if (useMemberGuid) {
                        val deviceGuid = session.deviceGuid
                        event.addCustomDataProperty("member_guid", deviceGuid)
                        val cfg = PrefHelper.getInstance(branchEventRecorder.context)
                        // The stored identity is rewritten only when it differs from the device
                        // GUID.
                        if (deviceGuid != cfg.identity) {
                            cfg.identity = deviceGuid
                        }
                    }
                    // Branch prints and swallows a JSON failure, so the event is still sent.
                    event.addCustomDataProperty("sku_id", skuId)
                    // The sku is also the event's customer alias.
                    event.setCustomerEventAlias(skuId)
                    event.logEvent(branchEventRecorder.context)
                }
            }
        }
    }

}
