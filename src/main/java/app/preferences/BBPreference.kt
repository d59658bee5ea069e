/*
 * Supplies default DataStore read and write helpers for one value type. Implementers provide the
 * key factory and the store. putValue writes inside an edit transaction, and getValue reads the
 * first emitted snapshot, falling back to defaultValue when the key is absent.
 */
package app.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

interface BBPreference<T> {
    
    fun key(name: String): Preferences.Key<T>
    fun getDataStore(): DataStore<Preferences>
    
    suspend fun putValue(key: String, value: T) {
        getDataStore().edit { pref ->
            pref[this.key(key)] = value
        }
    }
    
    suspend fun getValue(key: String, defaultValue: T): T {
        return getDataStore().data.map { it[this.key(key)] }.first() ?: defaultValue
    }
}
