package app.billing2

import analytics.BranchEventRecorder
import android.os.Bundle
import app.tasks.ReviewFlowListener
import org.json.JSONException
import app.storage.DataStore

/**
 * The kinds of BillingRunnable whose classes are not in the build yet (see BillingRunnable); they
 * return to BillingRunnable with them.
 *
 * Runs one of four actions chosen by the type. The target and payload are cast to what that action
 * expects, so a mismatched pair throws ClassCastException.
 */
class BillingRunnableRoles(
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
            // Types 0 and 1 differ in the manager class cast and in the type handed to
            // BillingResultListener, which picks the result delivery path.
            0 -> {
                val manager = target as BillingManager
				manager.billingClient!!.e(
                    BillingResultListener(
                        payload as ReviewFlowListener,
                        0
                    )
                )
            }
			2 -> {
                val eventName = target as String
                val params = payload as Bundle
                // Logging runs only when this check returns false. Any throwable is passed back to
                // the same object rather than propagated.
                if (!o5.a_2.b(Y4.a_2::class.java)) {
                    try {
                        val context = U4.u_2.a()
                        val appEventsLoggerImpl = V4.n_2(context, null)
                        appEventsLoggerImpl.d(eventName, params)
                    } catch (th: Throwable) {
                        o5.a_2.a(th, Y4.a_2::class.java)
                    }
                }
            }
            else -> {
                val dataStore = target as DataStore
                val skuId = payload as String
                val branchEventRecorder = dataStore.source as BranchEventRecorder
                if (branchEventRecorder.settings.isEnabled()) {
                    val session = branchEventRecorder.session
                    val event = Q8.c_2(6)
                    val useMemberGuid = branchEventRecorder.hasMemberGuid()
                    val userData = event.e
                    if (useMemberGuid) {
                        val deviceGuid = session.deviceGuid
                        try {
                            userData.put("member_guid", deviceGuid)
                        } catch (error: JSONException) {
                            error.printStackTrace()
                        }
                        val cfg = O8.c_2.e().b
                        // The stored identity is rewritten only when it differs from the device
                        // GUID.
                        if (deviceGuid != cfg.i("bnc_identity")) {
                            O8.c_2.v = deviceGuid
                            cfg.n("bnc_identity", deviceGuid)
                        }
                    }
                    // A JSON failure is printed and swallowed, so the event is still sent.
                    try {
                        userData.put("sku_id", skuId)
                    } catch (error: JSONException) {
                        error.printStackTrace()
                    }
                    val customData = event.c
                    // Sets the alias when it is absent and removes it when it is already present.
                    if (!customData.containsKey("customer_event_alias")) {
                        customData["customer_event_alias"] = skuId
                    } else {
                        customData.remove("customer_event_alias")
                    }
                    event.a(branchEventRecorder.context)
                }
            }
        }
    }

}
