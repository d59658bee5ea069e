/*
 * Stores the fixed integer 3 under the crashlytics response key, so callers cannot choose another
 * value.
 */
package firefly.datastore

class CrashlyticsResponseTypeWriter(private val store: FFConfigDataStore) {
    private val responseTypeValue = 3
    suspend fun write() {
        store.preferenceDataStore.intPreference.putValue(FFConfigDataStore.crashlyticsResponseKey.name, responseTypeValue)
    }
}
