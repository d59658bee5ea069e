/*
 * Builds a paywall "success" event of subtype "purchase", with productId as its value and paCode
 * stored under trn_product, then adds platform data.
 */
package paywall

import app.analytics2.PaywallEvent

class DradaVikAction
/**
 * This action should be invoked on successful purchase.
 */
(private val productId: String, private val paCode: String) : () -> Unit {

    override fun invoke() {
        val eventName = PaywallEvent("success")
        eventName.setSubtype("purchase")
        eventName.setValue(productId)
        eventName.data["trn_product"] = paCode
        eventName.addPlatformData()
    }
}
