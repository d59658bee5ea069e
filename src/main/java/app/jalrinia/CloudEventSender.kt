/*
 * Acts as a response callback: it runs a DeferredAction carrying the response code and the events
 * to drain off the UI thread.
 */
package app.jalrinia

import app.internal.ThreadUtils
import app.tracking.DeferredAction

class CloudEventSender(
    private val eventsToDrain: List<Map<String, Any>>
) : Function2<String, Int, Unit> {
    override operator fun invoke(responseString: String, responseCode: Int) {
        ThreadUtils.runOnNonUiThread(DeferredAction(1, responseCode, eventsToDrain))
    }
}
