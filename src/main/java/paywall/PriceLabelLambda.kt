/*
 * Packages PaywallComponents.PriceLabel for a single price option as a (Composer, Int) function
 * object. It holds the yearly and enabled flags, the price strings and the click handler, and
 * invoke uses the stored changed value with bit 1 set.
 */
package paywall

import compose.Composer
import recompose.ChangedFlags

class PriceLabelLambda(val isYearly: Boolean,
                       val isEnabled: Boolean,
                       val priceString: String,
                       val pricePerMonthString: String,
                       val discountMsg: String,
                       val onSubscriptionOptionClicked: () -> Unit,
                       val changed: Int): Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        PaywallComponents.PriceLabel(isYearly, isEnabled, priceString, pricePerMonthString, discountMsg, onSubscriptionOptionClicked, composer, ChangedFlags.update(changed or 1))
    }
}
