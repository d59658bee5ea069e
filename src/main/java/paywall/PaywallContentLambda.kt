/*
 * Packages a call to PaywallComponents.PaywallContent as a (Composer, Int) function object. It
 * holds the purchase state, the user name, the price and discount strings, the close-button flag
 * and the handlers for back, option selection, subscribe, terms, restore, privacy and the success
 * dialog. On invoke it passes these on unchanged with the composer, ignores its own flags argument
 * and hands both stored changed values through ChangedFlags.update.
 */
package paywall

import app.actions.ReloadAction
import app.actions.NavigationActionLambda
import app.actions.ClickAction
import app.login.LoginActionHandler
import app.login.TaggedAction
import compose.Composer
import recompose.ChangedFlags

class PaywallContentLambda(val paywallState: PurchaseState,
                           val userName: String,
                           val yearlyPriceString: String,
                           val monthlyPriceString: String,
                           val pricePerMonthString: String,
                           val discountMsg: String,
                           val showCloseButton: Boolean,
                           val onBackButtonClick: ReloadAction,
                           val onSubscriptionOptionClicked: LoginLambdaFour,
                           val onSubscribeNowButtonClicked: SubscribeNowAction,
                           val termsOfUseClick: LoginActionHandler,
                           val restorePurchaseClick: NavigationActionLambda,
                           val privacyPolicyClick: ClickAction,
                           val onSuccessDialogClick: TaggedAction,
                           val changed: Int,
                           val changed1: Int): Function2<Composer, Int, Unit>{
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Only the first changed value gets its lowest bit forced on: 6 becomes 7, and 7 stays 7.
        PaywallComponents.PaywallContent(paywallState, userName, yearlyPriceString, monthlyPriceString
            ,pricePerMonthString, discountMsg, showCloseButton
            ,onBackButtonClick, onSubscriptionOptionClicked, onSubscribeNowButtonClicked
            ,termsOfUseClick, restorePurchaseClick, privacyPolicyClick, onSuccessDialogClick
            ,composer, ChangedFlags.update(changed or 1), ChangedFlags.update(changed1))
    }
}
