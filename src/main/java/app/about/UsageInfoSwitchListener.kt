package app.about

import R.i0_2
import firefly.datastore.FFConfigDataStore
import firefly.datastore.UserOptInStatusWriter
import kotlinx.coroutines.runBlocking

class UsageInfoSwitchListener(
    private val configDataStore: FFConfigDataStore,
    private val onUsageInfoChanged: (Boolean) -> Unit,
    private val isUsageInfoEnabledState: i0_2<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(isChecked: Boolean) {
        isUsageInfoEnabledState.value = isChecked
        // This blocks the calling thread until the write completes, so onUsageInfoChanged runs
        // only after it has been stored.
        runBlocking { UserOptInStatusWriter(configDataStore, isChecked).write() }
        onUsageInfoChanged(isChecked)
    }
}
