/*
 * Reports whether the install-set flag was stored, returning false when it was never written.
 */
package app.deeplink.branch

class BranchCampaignIdInstallSetQuery(private val dataStore: BranchDataStore) {

  suspend operator fun invoke() = dataStore.bbPreferenceDataStore.run {
    booleanPreference.getValue(
      BranchDataStore.branchCampaignIdInstallSetKey.name,
      false
    )
  }
}
