/*
 * Stores the user's opt-in flag, which FFConfigDataStore.getUserOptInStatus reads back, defaulting
 * to false.
 */
package firefly.datastore

class UserOptInStatusWriter(private val store: FFConfigDataStore, private val userOptInValue: Boolean) {
    suspend fun write() {
        store.preferenceDataStore.booleanPreference.putValue(FFConfigDataStore.userOptInStatusKey.name, userOptInValue)
    }
}
