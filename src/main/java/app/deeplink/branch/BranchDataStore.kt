/*
 * Holds the preference stores and the three keys that the campaign ID setters and the query use,
 * and also serves as a coroutine scope tied to the main thread.
 */
package app.deeplink.branch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.preferences.BBPreferenceDataStore
import app.storage.SettingsStore

import kotlin.coroutines.CoroutineContext

class BranchDataStore(
  val preferenceStore: SettingsStore?,
  val bbPreferenceDataStore: BBPreferenceDataStore,
) : CoroutineScope {

  val scope = MainScope()
  /**
   * Delegates to the MainScope created for each instance, so coroutines launched on this object
   * run on the main thread until that scope is cancelled.
   */
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  companion object {
    /**
     * The setters and the query use only each key's name, passing it to the boolean or string
     * preference store.
     */
    val branchCampaignIdInstallSetKey = booleanPreferencesKey("branchCampaignIdInstallSetPref")
    val branchCampaignIdInstallKey = stringPreferencesKey("branchCampaignIdInstallPref")
    val branchCampaignIdUsageKey = stringPreferencesKey("branchCampaignIdUsagePref")
  }
}
