package app.paywall

import android.app.Activity
import app.billing.PurchaseState
import app.common.AppStores
import app.common.SuccessCallback
import java.net.URL

/**
 * errorKind 0 treats target as a BillingSession and the value as a PurchaseState. Any other
 * errorKind treats target as an AccountDeletionFragment and the value as the URL of its page.
 */
class ResultHandler(
    val errorKind: Int,
    val target: Any,
) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        when (errorKind) {
            0 -> {
                val state = o as PurchaseState?
                val session = target as BillingSession
                if (state != null) session.onPurchaseStateChanged(state)
                else {
                    // A null state is reported as a failed UNKNOWN state, so the session always
                    // gets a callback.
                    session.onPurchaseStateChanged(PurchaseState(false, AppStores.UNKNOWN))
                }
            }
            else -> {
                val url = o as URL
                val handler = target as com.adobe.creativesdk.foundation.internal.auth.AccountDeletionFragment
                var act: Activity?
                if ((handler.activity.also { act = it }) != null) {
                    act!!.runOnUiThread(com.adobe.creativesdk.foundation.internal.auth.AuthCallbackRunnable(0, handler, url))
                }
            }
        }
    }
}
