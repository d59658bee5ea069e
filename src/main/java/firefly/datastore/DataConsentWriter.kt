/*
 * Marks data consent as shown by storing true; no code here sets it back to false.
 */
package firefly.datastore

class DataConsentWriter(private val store: FFConfigDataStore) {
    suspend fun write() {
        store.preferenceDataStore.booleanPreference.putValue(FFConfigDataStore.dataConsentShownKey.name, true)
    }
}
