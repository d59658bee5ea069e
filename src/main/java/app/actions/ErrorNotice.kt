package app.actions

import app.analytics2.PaywallEvent

/**
 * The paywall's event for a purchase that the store refused because the item is owned or not
 * available; kind is sent as the event's value.
 */
class ErrorNotice(private val kind: Int) : () -> Unit {
    override fun invoke() {
        val event = PaywallEvent("error")
        event.setSubtype("purchase")
        event.setValue(kind.toString())
        event.addPlatformData()
    }
}
