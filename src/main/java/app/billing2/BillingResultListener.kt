/*
 * Converts a result into a BillingResult built from its b and a fields and hands it, with the
 * purchases argument, to the ReviewFlowListener on the main thread. The type picks the route: 0
 * posts an SsoLoginHandler to a main-looper Handler, and any other value launches a
 * Dispatchers.Main coroutine that calls onBillingResult.
 */
package app.billing2

import android.os.Handler
import android.os.Looper
import app.store.SsoLoginHandler
import app.tasks.ReviewFlowListener
import com.android.billingclient.api.a_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import results.BillingResult

class BillingResultListener(
    private val l: ReviewFlowListener,
    private val type: Int
) {

    fun onPurchaseResult(
        billingResult: a_2?,
        purchases: G4.d_2?
    ) {
        when (type) {
            0 -> {
                // A null result throws NullPointerException in either branch before anything is
                // delivered.
                billingResult!!
				val update = BillingResult(
					billingResult.b,
					billingResult.a
				)
                Handler(Looper.getMainLooper())
                    .post(
						SsoLoginHandler(
							l,
							update,
							purchases,
							1
						)
					)
            }
            else -> {
                val update = BillingResult(
					billingResult!!.b,
					billingResult.a
				)
                // deliver the result on the main thread
                CoroutineScope(Dispatchers.Main).launch {
                    l.onBillingResult(update, purchases)
                }
            }
        }
    }

}
