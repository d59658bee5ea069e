package app.login

import app.analytics2.AnalyticsEvent
import app.analytics2.SusiEvent

class LoginActionHandler(
    val kind: Int,
    val payload: Any?,
) : () -> Unit {
    /**
     * The type of payload must match kind, otherwise the cast throws. kind 0 takes a String, and
     * any other kind takes a (Boolean) -> Unit callback. Kind 1 (the paywall's terms click) waits
     * in LoginActionHandlerRoles.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                val eventName = payload as String
                val analyticsEvent: AnalyticsEvent = SusiEvent("click")
                analyticsEvent.setSubtype("sign-in")
                analyticsEvent.setValue(eventName)
                analyticsEvent.send()
            }
            else -> {
                val callback = payload as (Boolean) -> Unit
                // Every kind other than 0 invokes the callback with true.
                callback(true)
            }
        }
    }
}
