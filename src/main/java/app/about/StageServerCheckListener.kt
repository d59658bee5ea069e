/*
 * Turns analytics on or off through AnalyticsSwitch to match the switch. It then records the
 * choice in the state holder and reports it to onStageServerCheckClicked.
 */
package app.about

import R.i0_2
import app.core.AnalyticsSwitch

class StageServerCheckListener(
    private val onStageServerCheckClicked: (Boolean) -> Unit,
    private val isStageServerCheckEnabledState: i0_2<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(isChecked: Boolean) {
        if (isChecked) {
            AnalyticsSwitch.getInstance().startAnalytics()
        } else {
            AnalyticsSwitch.getInstance().stopAnalytics()
        }
        isStageServerCheckEnabledState.value = isChecked
        // The value passed on is the one read back from the state holder, not isChecked directly.
        onStageServerCheckClicked(isStageServerCheckEnabledState.value)
    }
}
