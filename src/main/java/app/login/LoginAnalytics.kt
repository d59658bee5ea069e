/*
 * Wraps a login type and outcome in a LoginEventLogger and passes it to the analytics gate.
 */
package app.login

import app.analytics2.AnalyticsGate

class LoginAnalytics(val analyticsLogger: AnalyticsGate) {
    fun logLoginEvent(
        loginType: String,
        isSuccess: Boolean,
    ) {
        val event = LoginEventLogger(loginType, isSuccess)
        analyticsLogger.logEvent(event)
    }
}
