/*
 * Applies the usage-info switch in three steps. It updates the UI state, persists the opt-in
 * choice through UserOptInStatusWriter, and then notifies onUsageInfoChanged.
 */
package app.about

import androidx.compose.runtime.MutableState
import firefly.datastore.FFConfigDataStore
import firefly.datastore.UserOptInStatusWriter
import kotlinx.coroutines.runBlocking

class UsageInfoSwitchListener(
    private val configDataStore: FFConfigDataStore,
    private val onUsageInfoChanged: (Boolean) -> Any,
    private val isUsageInfoEnabledState: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(isChecked: Boolean) {
        isUsageInfoEnabledState.value = isChecked
        // runBlocking holds the calling thread until the write finishes, so the callback runs only
        // after the choice is stored. The callback's return value is discarded.
        runBlocking { UserOptInStatusWriter(configDataStore, isChecked).write() }
        onUsageInfoChanged(isChecked)
    }
}
