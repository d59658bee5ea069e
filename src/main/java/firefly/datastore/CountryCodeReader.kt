/*
 * Reads the stored country code string from the shared preference store.
 */
package firefly.datastore

class CountryCodeReader(private val store: FFConfigDataStore) {
    suspend fun read() =
        store.preferenceDataStore.stringPreference.getValue(FFConfigDataStore.countryCodeKey.name, "")
}
