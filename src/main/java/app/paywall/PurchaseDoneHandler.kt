/*
 * Handles a purchase entry returned by the store for the session's paywall process. The entry is
 * stored even when null. A null entry raises PurchaseInfoIsNull on the process's error listener.
 * Otherwise purchaseCallback receives the entry and messageCallback receives its purchase token.
 */
package app.paywall

import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.billing.PurchaseEntry
import app.common.SuccessCallback

class PurchaseDoneHandler(val owner: BillingSession) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        val entry = o as PurchaseEntry?
        val session = owner
        val process = session.paywallProcess
        if (process != null) {
            process.purchase = entry
            if (entry == null) {
                process.errorListener.accept(PaymentError(PaymentErrorCode.PurchaseInfoIsNull, "onNewPurchaseDoneFromAppStore : AdobePayWallHelper's onBackPressed() called before process completion?"))
            } else {
                process.purchaseCallback.onSuccess(process.purchase)
                process.messageCallback.onSuccess(process.purchase!!.record.purchaseToken)
            }
        } else {
            session.errorHandler.accept(PaymentError(PaymentErrorCode.ErrorFromClientApp, "onNewPurchaseDoneFromAppStore : No payWallProcess"))
        }
    }
}
