/*
 * When invoked, sends a SusiEvent of type "success" or "failure" with subtype "logged-in" and the
 * login type as its value.
 */
package app.login

import app.analytics2.AnalyticsEvent
import app.analytics2.SusiEvent

class LoginEventLogger(
    val loginType: String,
    val isSuccess: Boolean,
) : () -> Unit {
    override fun invoke() {
        val analyticsEvent: AnalyticsEvent = SusiEvent(if (isSuccess) "success" else "failure")
        analyticsEvent.setSubtype("logged-in")
        analyticsEvent.setValue(loginType)
        analyticsEvent.send()
    }
}
