/*
 * Stores the campaign ID given at construction under the usage key, kept apart from the install
 * value.
 */
package app.deeplink.branch

class BranchCampaignIdUsageSetter(
  private val dataStore: BranchDataStore,
  private val value: String,
) {

  suspend operator fun invoke() {
    val bbPreferences = dataStore.bbPreferenceDataStore
    // Later calls replace the stored value.
    bbPreferences.stringPreference.putValue(
      BranchDataStore.branchCampaignIdUsageKey.name,
      value
    )
  }
}
