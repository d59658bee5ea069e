package app.analytics2

import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import firefly.datastore.DataConsentReader
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

public class LoggingTask(
    @JvmField val id: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Runnable {

    /**
     * id picks the job. 0 expects (AnalyticsGate, lambda), and any other id expects (application
     * id String, AppEvent). A mismatched pair throws ClassCastException at the casts.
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
                    val consentReader = DataConsentReader(dataStore)
                    if (runBlocking(EmptyCoroutineContext) { consentReader.read() }) {
                        event.invoke()
                        return
                    }
                }
                return
            }
            else -> {
                val applicationId = first as String
                val event = second as AppEvent
                // Each logging layer is skipped while CrashShieldHandler has disabled it. A throw is
                // reported against the failing layer instead of escaping the executor thread.
                if (!CrashShieldHandler.isObjectCrashing(OnDeviceProcessingManager::class.java)) {
                    try {
                        val eventProperties = listOf(event)
                        if (!CrashShieldHandler.isObjectCrashing(RemoteServiceWrapper::class.java)) {
                            try {
                                RemoteServiceWrapper.sendCustomEvents(applicationId, eventProperties)
                            } catch (th: Throwable) {
                                CrashShieldHandler.handleThrowable(th, RemoteServiceWrapper::class.java)
                            }
                        }
                    } catch (th2: Throwable) {
                        CrashShieldHandler.handleThrowable(th2, OnDeviceProcessingManager::class.java)
                    }
                }
                return
            }
        }
    }
}
