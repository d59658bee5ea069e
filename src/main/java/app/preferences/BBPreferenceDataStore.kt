/*
 * Wraps one DataStore<Preferences> and offers three typed accessors, for String, Int and Boolean
 * values. Each accessor turns a plain name into the matching typed preferences key and hands back
 * the same shared dataStore, so all three read and write one file. create is the usual entry
 * point: it builds that DataStore from a context, a file name and a coroutine scope.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope

/**
 * One preferences file, read and written through a typed BBPreference per value type.
 */
class BBPreferenceDataStore(val dataStore: DataStore<Preferences>) {

    val stringPreference: BBPreference<String> = object : BBPreference<String> {
        override fun key(name: String) = stringPreferencesKey(name)
        override fun getDataStore() = dataStore
    }

    val intPreference: BBPreference<Int> = object : BBPreference<Int> {
        override fun key(name: String) = intPreferencesKey(name)
        override fun getDataStore() = dataStore
    }

    val booleanPreference: BBPreference<Boolean> = object : BBPreference<Boolean> {
        override fun key(name: String) = booleanPreferencesKey(name)
        override fun getDataStore() = dataStore
    }

    companion object {
        /**
         * The file is "<name>.preferences_pb" under the app's datastore folder; its work runs in scope.
         */
        fun create(context: Context, name: String, scope: CoroutineScope): BBPreferenceDataStore =
            BBPreferenceDataStore(PreferenceDataStoreFactory.create(scope = scope) {
                // DataStore allows only one active instance per file in a process, so two live
                // stores made by create with the same name fail when used.
                context.preferencesDataStoreFile(name)
            })
    }
}
