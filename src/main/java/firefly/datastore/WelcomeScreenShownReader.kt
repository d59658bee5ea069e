/*
 * Reads whether the welcome screen was marked shown; this stays false until the writer stores
 * true.
 */
package firefly.datastore

class WelcomeScreenShownReader(private val store: FFConfigDataStore) {
    suspend fun read() =
        store.preferenceDataStore.booleanPreference.getValue(FFConfigDataStore.welcomeScreenShownKey.name, false)
}
