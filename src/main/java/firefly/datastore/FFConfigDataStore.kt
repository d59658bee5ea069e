/*
 * Gathers the preference key names shared by the reader and writer classes and offers blocking
 * wrappers over some of them. Only each key's name string reaches the preference store, so a
 * reader and a writer see the same value only when they use the same companion key.
 */
package firefly.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.preferences.BBPreferenceDataStore
import app.storage.SettingsStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking

class FFConfigDataStore(val settingsStore: SettingsStore?, val preferenceDataStore: BBPreferenceDataStore): CoroutineScope {

    /**
     * This scope's coroutine context comes from MainScope, so coroutines launched on this object
     * run on the main dispatcher.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    companion object {
        val dataConsentShownKey = booleanPreferencesKey("dataConsentShown")
        val userOptInStatusKey = booleanPreferencesKey("userOptInStatus")
        val welcomeScreenShownKey = booleanPreferencesKey("isWelcomeScreenShown")
        val stageServerKey = booleanPreferencesKey("isStageServer")
        val crashlyticsResponseKey = intPreferencesKey("crashlyticsCollectionResponse")
        val countryCodeKey = stringPreferencesKey("countryCode")
        val webViewSignInKey = booleanPreferencesKey("shouldTriggerSignInOnWebViewLaunch")
        val devServerUrlKey = stringPreferencesKey("devServerUrl")
    }

    /**
     * Blocks the calling thread until the suspended read returns, and gives false when no opt-in
     * status has been stored.
     */
    fun getUserOptInStatus() = runBlocking {
        preferenceDataStore.booleanPreference.getValue(userOptInStatusKey.name, false)
    }

    fun isStageServer() = runBlocking {
        preferenceDataStore.booleanPreference.getValue(stageServerKey.name, false)
    }

    /** The store's country code; empty until the look-up stored one. */
    fun getCountryCode() = runBlocking { CountryCodeReader(this@FFConfigDataStore).read() }

    /**
     * The label this@FFConfigDataStore is needed because inside runBlocking a plain this refers to
     * the runBlocking scope, not to the store.
     */
    fun setCountryCode(countryCode: String) = runBlocking { CountryCodeWriter(this@FFConfigDataStore, countryCode).write() }
}
