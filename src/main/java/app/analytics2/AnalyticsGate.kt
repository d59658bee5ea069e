package app.analytics2

import app.common.AppExecutors
import consent.DataUsageConsentNotice
import firefly.datastore.FFConfigDataStore

/**
 * Application-wide consent gate. Routes analytics calls behind opt-in (local
 * FFConfigDataStore) AND consent (DataUsageConsentNotice). Analytics must
 * never fire if the user has not opted in, regardless of consent state.
 */
public final class AnalyticsGate(
    configDataStore: FFConfigDataStore,
    userConsentNotice: DataUsageConsentNotice,
) {

    /**
     * Read by LoggingTask when the task runs.
     */
    public val dataStore: FFConfigDataStore = configDataStore
    public val consentNotice: DataUsageConsentNotice = userConsentNotice

    /**
     * Runs [action] only when the user has opted in AND consent is granted.
     * Dispatched onto the background executor.
     */
    public fun logEvent(action: () -> Unit) {
        // Returns at once. Opt-in and consent are read on the background thread when the task
        // runs, not at call time.
        AppExecutors.backgroundExecutor.execute(
            LoggingTask(0, this, action)
        )
    }
}
