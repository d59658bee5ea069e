package app.analytics2

import app.tracking.AbpProfileHandler
import billing.BillingManager
import coroutine.PaywallSuccessCallback
import crash.CrashGuard
import eventlog.EventLoggerImpl
import eventlog.SdkLogger
import firefly.datastore.DataConsentReader

public class LoggingTask(
    @JvmField val id: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Runnable {

    /**
     * id picks the job. 0 expects (AnalyticsGate, lambda), and any other id expects (application
     * id String, AbpProfileHandler). A mismatched pair throws ClassCastException at the casts.
     */
    override fun run() {
        val first = this.first
        val second = this.second
        when (id) {
            0 -> {
                val gate = first as AnalyticsGate
                @Suppress("UNCHECKED_CAST")
                val event = second as () -> Unit
                val dataStore = gate.dataStore
                // The action runs only when opt-in is true and the consent check returns true. In
                // every other case it is dropped.
                if (dataStore.getUserOptInStatus()) {
                    val consentReader = DataConsentReader(dataStore, null)
                    if (PaywallSuccessCallback.runBlocking(BillingManager, consentReader) as Boolean) {
                        event.invoke()
                        return
                    }
                }
                // Built for a log line only; nothing else consumes it.
                val message = "Analytics logging skipped. Opt In Status: " + dataStore.getUserOptInStatus() +
                    ", Consent: " + gate.consentNotice.consentStore.getConsentStatus()
                return
            }
            else -> {
                val applicationId = first as String
                val event = second as AbpProfileHandler
                // Each logging layer is skipped while CrashGuard has disabled it. A throw is
                // reported against the failing layer instead of escaping the executor thread.
                if (!CrashGuard.isDisabled(SdkLogger::class.java)) {
                    try {
                        val eventProperties = listOf(event)
                        if (!CrashGuard.isDisabled(EventLoggerImpl::class.java)) {
                            try {
                                EventLoggerImpl.log(EventLoggerImpl.EventType.CUSTOM_APP_EVENTS, applicationId, eventProperties)
                            } catch (th: Throwable) {
                                CrashGuard.report(th, EventLoggerImpl::class.java)
                            }
                        }
                    } catch (th2: Throwable) {
                        CrashGuard.report(th2, SdkLogger::class.java)
                    }
                }
                return
            }
        }
    }
}
