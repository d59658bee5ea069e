/*
 * Stores the constructor's dev server URL under the shared key that DevServerUrlReader reads.
 */
package firefly.datastore

class DevServerUrlWriter(private val store: FFConfigDataStore, private val devServerUrlValue: String) {
    suspend fun write() {
        store.preferenceDataStore.stringPreference.putValue(FFConfigDataStore.devServerUrlKey.name, devServerUrlValue)
    }
}
