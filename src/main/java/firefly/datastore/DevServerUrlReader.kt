/*
 * Reads the stored dev server URL, falling back to a fixed stage URL when none is stored.
 */
package firefly.datastore

class DevServerUrlReader(private val store: FFConfigDataStore) {
    suspend fun read() =
        store.preferenceDataStore.stringPreference.getValue(FFConfigDataStore.devServerUrlKey.name, "https://firefly-stage.example")
}
