/*
 * Finishes a paywall run for a BillingSession. When a profile arrives it clears the purchase
 * tokens and, if a purchase exists, saves that purchase's product id. It then wraps the profile as
 * EnginePair(null, profile) and delivers it once to a pending AnalyticsHub data callback, to the
 * session and to payWallDataCallback. Afterwards, even without a profile, it clears the session
 * callbacks and resets the paywall, subscription and secondary processes. Without a paywall
 * process only an ErrorFromClientApp error is raised.
 */
package app.paywall

import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.common.SuccessCallback
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthKeychain

class PayWallDoneHandler(val owner: BillingSession) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        val profile = o as NglProfile?
        val session = owner
        val process = session.paywallProcess
        val err = PaymentErrorCode.ErrorFromClientApp
        if (process != null) {
            // The product id is saved in the shared keychain under the label
            // CurrentPurchasedProductId only when a purchase is present.
            if (profile != null && process.purchase != null) {
                session.paywallProcess.purchase?.let { purchaseNonNull ->
                    AdobeAuthKeychain.getSharedInstance().put(purchaseNonNull.record.productId, "CurrentPurchasedProductId")
                }
                session.paywallProcess.purchaseTokens = null
                val ep = EnginePair(null, profile)
                val hub = AnalyticsHub.instance
                val dataCallback = hub.dataCallback
                if (dataCallback != null) {
                    dataCallback.onSuccess(ep)
                    // The hub callback and its pending request are cleared together so that one
                    // pending request gets exactly one profile.
                    hub.dataCallback = null
                    hub.pendingRequest = null
                }
                session.onProfileUpdated(profile)
                session.payWallDataCallback?.let { handlerNonNull ->
                    handlerNonNull.onSuccess(ep)
                }
            } else if (profile != null) {
                val ep = EnginePair(null, profile)
                val hub = AnalyticsHub.instance
                val dataCallback = hub.dataCallback
                if (dataCallback != null) {
                    dataCallback.onSuccess(ep)
                    hub.dataCallback = null
                    hub.pendingRequest = null
                }
                session.onProfileUpdated(profile)
                session.payWallDataCallback?.let { handlerNonNull ->
                    handlerNonNull.onSuccess(ep)
                }
            }
            // The reset steps run even when the profile was null.
            if (session.paywallProcess != null) {
                session.callbacks.clear()
                session.paywallProcess.reset()
            } else {
                session.errorHandler.accept(PaymentError(err, "onDestroy : No payWallProcess"))
            }
            session.subscriptionProcess?.let { pp ->
                pp.reset()
            }
            session.secondaryProcess?.let { op ->
                op.reset()
            }
        } else {
            session.errorHandler.accept(PaymentError(err, "onPayWallProcessDone : No payWallProcess"))
        }
    }
}
