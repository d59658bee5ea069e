/*
 * Stores the constructor's country code under the shared country-code key when write is called.
 */
package firefly.datastore

class CountryCodeWriter(private val store: FFConfigDataStore, private val countryCodeValue: String) {
    suspend fun write() {
        store.preferenceDataStore.stringPreference.putValue(FFConfigDataStore.countryCodeKey.name, countryCodeValue)
    }
}
