/*
 * Restart lambda that re-calls the restore button composable with the subscribe-now click handler
 * and the saved changed flags with bit 1 set.
 */
package paywall

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class PaywallSubscribeLambda(
    private val onSubscribeNowButtonClicked: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        PaywallKt.RestoreButton(onSubscribeNowButtonClicked, composer, updateChangedFlags(changed or 1))
    }
}
