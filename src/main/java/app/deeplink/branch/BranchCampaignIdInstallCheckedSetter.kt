/*
 * Records in preferences that the install campaign ID has already been set.
 */
package app.deeplink.branch

class BranchCampaignIdInstallCheckedSetter(private val dataStore: BranchDataStore) {

  suspend operator fun invoke() {
    val bbPreferences = dataStore.bbPreferenceDataStore
    // Writes true under the key's name; the query reads it back with a false default.
    bbPreferences.booleanPreference.putValue(
      BranchDataStore.branchCampaignIdInstallSetKey.name,
      true
    )
  }
}
