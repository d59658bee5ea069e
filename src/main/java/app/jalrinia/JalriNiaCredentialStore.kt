/*
 * Persists three credential values into a private shared-preferences file. saveCredentials writes
 * dataset_id, endpoint and access_key, each stored as its toString, but only when all three are
 * present. It returns early when getSharedPreferences yields null.
 */
package app.jalrinia

import android.content.Context
import app.observable.EventCategory
import app.observable.SdkUtils
import java.util.HashMap

object JalriNiaCredentialStore {
    val TAG = JalriNiaCredentialStore::class.java.canonicalName
    var credentialsSaved: Boolean = false
    fun saveCredentials(credentials: HashMap<String, Any?>) {
        // Save credentials in Android shared pref
        val sharedPref = SdkUtils
            .getApplicationContext()
            .getSharedPreferences("com.facebook.sdk.JalriNiaSavedCredentials", Context.MODE_PRIVATE) ?: return

        val datasetID = credentials["dataset_id"]
        val endpoint = credentials["endpoint"]
        val accessKey = credentials["access_key"]

        // A missing key and a key mapped to null both read as null, so either case skips the write
        // entirely and leaves earlier stored values in place.
        if (datasetID != null && endpoint != null && accessKey != null) {
            with(sharedPref.edit()) {
                putString("dataset_id", datasetID.toString())
                putString("endpoint", endpoint.toString())
                putString("access_key", accessKey.toString())
                // apply commits the in-memory edit at once and writes it to disk asynchronously,
                // so the call does not block.
                apply()
            }
            // only the app event logging check is made; nothing is written
            SdkUtils.isLoggingEnabled(EventCategory.APP_EVENTS)
        }
    }

}
