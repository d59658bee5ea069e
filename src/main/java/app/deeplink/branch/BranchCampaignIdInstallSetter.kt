/*
 * Stores the campaign ID given at construction under the install key in preferences.
 */
package app.deeplink.branch

class BranchCampaignIdInstallSetter(
  private val dataStore: BranchDataStore,
  private val value: String,
) {

  suspend operator fun invoke() {
    val bbPreferences = dataStore.bbPreferenceDataStore
    // Each call writes the same fixed value, replacing whatever was stored before.
    bbPreferences.stringPreference.putValue(
      BranchDataStore.branchCampaignIdInstallKey.name,
      value
    )
  }
}
