package app.deeplink.branch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import app.preferences.BBPreferenceDataStore

import kotlin.coroutines.CoroutineContext

class BranchDataStore(
  val preferenceStore: H3.d_2?,
  val bbPreferenceDataStore: BBPreferenceDataStore,
) : CoroutineScope {

  /**
   * Coroutines launched through this store run in MainScope's context.
   */
  val scope = MainScope()
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  companion object {
    /**
     * The install-set key holds a boolean flag; the other two keys hold string campaign ids.
     */
    val branchCampaignIdInstallSetKey = W1.e_2.a("branchCampaignIdInstallSetPref")
    val branchCampaignIdInstallKey = W1.e_2.c("branchCampaignIdInstallPref")
    val branchCampaignIdUsageKey = W1.e_2.c("branchCampaignIdUsagePref")
  }
}
