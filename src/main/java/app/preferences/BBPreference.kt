package app.preferences

import R1.k

import W1.a_2
import W1.d_2
import W1.f_2

import D8.D
import kotlinx.coroutines.flow.map

interface BBPreference<T> {
    
    fun key(name: String): d_2.a_2<T>
    fun getDataStore(): k<d_2>
    
    suspend fun putValue(key: String, value: T) {
        getDataStore().a(f_2({ pref: a_2 ->
            pref.d(this.key(key), value)
        }, null))
    }
    
    /**
     * When the stored lookup yields null, defaultValue is returned instead.
     */
    suspend fun getValue(key: String, defaultValue: T): T {
        return getDataStore().data.map { it.b(this.key(key)) }.D() ?: defaultValue
    }
}
