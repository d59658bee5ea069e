/*
 * Restart lambda that re-runs the fragment's error-state composable for the stored purchase state,
 * passing the saved changed flags with the force bit set.
 */
package paywall

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class PaywallScreenLambda(
    private val receiver: PaywallFragment,
    private val paywallState: PurchaseState,
    private val changed: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        receiver.showErrorState(paywallState, composer, updateChangedFlags(changed or 1))
    }
}
