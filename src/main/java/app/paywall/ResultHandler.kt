package app.paywall

import app.billing.PurchaseState
import app.common.AppStores
import app.common.SuccessCallback

/**
 * errorKind 0 treats target as a BillingSession and the value as a PurchaseState. The other role
 * waits in ResultHandlerRoles for its classes.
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
        }
    }
}
