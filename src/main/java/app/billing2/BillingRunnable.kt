package app.billing2

import app.tasks.ReviewFlowListener
import app.purchase2.GoogleBillingManager
import com.android.billingclient.api.GetBillingConfigParams

/**
 * Runs one of four actions chosen by the type. The target and payload are cast to what that action
 * expects, so a mismatched pair throws ClassCastException. Type 1 asks the store for its country
 * code; the other types wait in BillingRunnableRoles for their classes.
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
        }
    }

}
