package app.analytics.events

import app.analytics2.AnalyticsGate

/** Sends the app's launch, foreground, background and low-memory events through the gate. */
class AppLifecycleAnalyticsHelper(val gate: AnalyticsGate) {
    fun trackEvent(event: () -> Any?) = gate.logEvent { event() }
}
