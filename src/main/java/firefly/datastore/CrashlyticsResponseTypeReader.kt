/*
 * Reads the stored crashlytics response integer, falling back to 3, the same value its writer
 * stores.
 */
package firefly.datastore

class CrashlyticsResponseTypeReader(private val store: FFConfigDataStore) {
    suspend fun read() =
        store.preferenceDataStore.intPreference.getValue(FFConfigDataStore.crashlyticsResponseKey.name, 3)
}
