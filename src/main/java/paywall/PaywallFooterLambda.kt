/*
 * Packages PaywallComponents.PaywallFooter as a (Composer, Int) function object holding the
 * restore, terms and privacy handlers. invoke ignores its flags argument and passes
 * ChangedFlags.update of the stored changed value with bit 1 set.
 */
package paywall

import app.actions.NavigationActionLambda
import app.actions.ClickAction
import app.login.LoginActionHandler
import compose.Composer
import recompose.ChangedFlags

class PaywallFooterLambda(val restorePurchaseClick: NavigationActionLambda,
                          val termsOfUseClick: LoginActionHandler,
                          val privacyPolicyClick: ClickAction,
                          val changed: Int):Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        PaywallComponents.PaywallFooter(restorePurchaseClick, termsOfUseClick, privacyPolicyClick, composer, ChangedFlags.update(changed or 1))
    }
}
