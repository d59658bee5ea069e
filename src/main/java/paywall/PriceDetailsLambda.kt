/*
 * Packages PaywallComponents.PriceDetails as a (Composer, Int) function object holding the price
 * and discount strings, the close-button flag and the option and subscribe handlers. invoke passes
 * discountMsg ahead of pricePerMonthString, ignores its flags argument and uses the stored changed
 * value with bit 1 set.
 */
package paywall

import compose.Composer
import recompose.ChangedFlags

class PriceDetailsLambda(val yearlyPriceString: String,
                         val monthlyPriceString: String,
                         val discountMsg: String,
                         val pricePerMonthString: String,
                         val showCloseButton: Boolean,
                         val onSubscriptionOptionClicked: LoginLambdaFour,
                         val onSubscribeNowButtonClicked: SubscribeNowAction,
                         val changed: Int): Function2<Composer, Int, Unit>{
    override fun invoke(composer: Composer, changedFlags: Int) {
        PaywallComponents.PriceDetails(yearlyPriceString, monthlyPriceString, discountMsg, pricePerMonthString,showCloseButton,
            onSubscriptionOptionClicked, onSubscribeNowButtonClicked, composer, ChangedFlags.update(changed or 1))
    }
}
