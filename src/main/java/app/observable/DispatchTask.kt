package app.observable

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent

/**
 * Runs one of several jobs chosen by kind. The types of first and second depend on kind, and a
 * mismatch throws ClassCastException when run() casts them.
 */
class DispatchTask : Runnable {

    @JvmField
    val kind: Int
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Always builds kind 3, and stores the arguments swapped: description goes in first and
     * message goes in second.
     */
    constructor(message: String, description: String) {
        kind = 3
        first = description
        second = message
    }

    override fun run() {
        when (kind) {
            3 -> {
                val description = first as String
                val message = second as String
                val event = AnalyticsEvent("app.login")
                val params = event.data
                event.addParam("event.subtype", "ume")
                params.put("event.value", message)
                // The description key is left out when description is empty.
                if (description.length > 0) {
                    params.put("event.description", description)
                }
                event.send()
            }
            // The other kinds (install ping, app-event upload, fragment operations and task-queue
            // commands) are in DispatchTaskRoles, which joins the build with the classes they need.
        }
    }
}
