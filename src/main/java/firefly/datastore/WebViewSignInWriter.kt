/*
 * Stores whether sign-in should be triggered when the web view launches, under the shared key.
 */
package firefly.datastore

class WebViewSignInWriter(private val store: FFConfigDataStore, private val webViewSignInValue: Boolean) {
    suspend fun write() {
        store.preferenceDataStore.booleanPreference.putValue(FFConfigDataStore.webViewSignInKey.name, webViewSignInValue)
    }
}
