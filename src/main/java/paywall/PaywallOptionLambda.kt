/*
 * Calls PaywallComponents.PaywallOption with the stored option index and click handler. The passed
 * flags are ignored in favor of the stored changed value with bit 1 set.
 */
package paywall

import compose.Composer
import recompose.ChangedFlags

class PaywallOptionLambda(val optionIndex: Int,
                          val optionClick: ()->Unit,
                          val changed: Int): Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        PaywallComponents.PaywallOption(optionIndex, optionClick, composer, ChangedFlags.update(changed or 1))
    }
}
