package app.billing2

import android.os.Bundle
import app.tasks.ReviewFlowListener

/**
 * The kinds of BillingRunnable (0 and 2) whose classes are not in the build yet (see BillingRunnable); they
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
        }
    }

}
