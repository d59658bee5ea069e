package app.analytics.events

import app.analytics2.AnalyticsGate

/** Sends the home screen's download events through the gate. */
class DownloadAnalyticsHelper(val gate: AnalyticsGate) {
    fun trackEvent(event: () -> Any?) = gate.logEvent { event() }
}
