/*
 * Holds process-wide state: the current credentials, a list of transformed events, an event count,
 * and fixed sets of success and retry response codes. init builds a credentials object from its
 * three strings and replaces the event list with a new empty one. transformedEvents is lateinit,
 * so reading it before the first init throws UninitializedPropertyAccessException. The nested
 * credentials class gives value equality over all three fields.
 */
package app.jalrinia

import app.observable.EventCategory
import app.observable.SdkUtils

object JalriNiaSettings {
    var credentials: JalriNiaCredentials? = null
        fun init(datasetID: String, url: String, accessKey: String) {
            // only the app event logging check is made; nothing is written
            SdkUtils.isLoggingEnabled(EventCategory.APP_EVENTS)
            val credentialsVal = JalriNiaCredentials(datasetID, url, accessKey)
            credentials = credentialsVal
            // Calling init again discards any events collected so far, while eventCount keeps its
            // value.
            transformedEvents = mutableListOf()
        }


    lateinit var transformedEvents: MutableList<Map<String, Any>>
    var eventCount: Int = 0
    /**
     * Responses 200 and 202 form the success set.
     */
    private val successCodes = hashSetOf(200, 202)
    /**
     * Responses 503, 504 and 429 form the retry set.
     */
    private val retryCodes = hashSetOf(503, 504, 429)


    class JalriNiaCredentials(
        val datasetID: String,
        val jalriNiaURL: String,
        val accessKey: String,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is JalriNiaCredentials) return false

            if (datasetID != other.datasetID) return false
            if (jalriNiaURL != other.jalriNiaURL) return false
            if (accessKey != other.accessKey) return false

            return true
        }

        // This hash uses the same three fields as equals, combined with the multiplier 31.
        override fun hashCode(): Int {
            var result = datasetID.hashCode()
            result = 31 * result + jalriNiaURL.hashCode()
            result = 31 * result + accessKey.hashCode()
            return result
        }

        override fun toString(): String {
            return "JalriNiaCredentials(datasetID=$datasetID, jalriNiaURL=$jalriNiaURL, accessKey=$accessKey)"
        }
    }
}
