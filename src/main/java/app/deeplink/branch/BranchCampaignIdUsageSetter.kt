package app.deeplink.branch

class BranchCampaignIdUsageSetter(
  private val dataStore: BranchDataStore,
  private val value: String,
) {

  /**
   * Stored under the usage key, apart from the install campaign id.
   */
  suspend operator fun invoke() {
    val bbPreferences = dataStore.bbPreferenceDataStore
    bbPreferences.stringStore.putValue(
      BranchDataStore.branchCampaignIdUsageKey.a,
      value
    )
  }
}
