package app.actions

import app.analytics.events.StartupEvents
import paywall.AnalyticsAction
import paywall.PaywallFragment

class NavigationActionLambda(
    private val branch: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            // Branch 1 restores purchases from the paywall and logs its click. Branch 0
            // (FFHomeActivity) is in NavigationActionLambdaRoles, which joins the build with that
            // class. Other branches call target with false.
            1 -> {
                with(target as PaywallFragment) {
                    restorePurchaseUtils.showPaywall(requireActivity(), AnalyticsAction(1))
                    analyticsHelper.logEvent(StartupEvents(1))
                }

            }
            else -> {
                (target as (Boolean) -> Unit)(false)
            }
        }
    }
}
