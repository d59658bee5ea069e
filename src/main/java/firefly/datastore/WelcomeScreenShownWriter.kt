/*
 * Marks the welcome screen as shown by always storing true, so this class cannot clear the flag.
 */
package firefly.datastore

class WelcomeScreenShownWriter(private val store: FFConfigDataStore) {
    private val welcomeScreenShownValue = true
    suspend fun write() {
        store.preferenceDataStore.booleanPreference.putValue(FFConfigDataStore.welcomeScreenShownKey.name, welcomeScreenShownValue)
    }
}
