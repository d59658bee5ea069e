/*
 * Reads whether data consent was marked shown; this stays false until the writer runs.
 */
package firefly.datastore

class DataConsentReader(private val store: FFConfigDataStore) {
    suspend fun read() =
        store.preferenceDataStore.booleanPreference.getValue(FFConfigDataStore.dataConsentShownKey.name, false)
}
