/*
 * Runs one of three actions picked by branch. Branch 0 sends the home activity to the root route
 * "/", either by starting sign-in when no account is signed in or by fetching an access token
 * whose result goes to SsoJumpHandler. Branch 1 uses a paywall fragment, and other values call
 * target as a (Boolean) -> Unit.
 */
package app.actions

import androidx.lifecycle.lifecycleScope
import app.analytics.events.StartupEvents
import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.home.FFHomeActivity
import paywall.AnalyticsAction
import paywall.PaywallFragment

class NavigationActionLambda(
    private val branch: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                val routeToBeLoaded = "/"

                val navigationRequestData = FFJSInterfaceSchemaData(redirectRoute = routeToBeLoaded)

                with(target as FFHomeActivity) {

                    // Pending stateRunnable posts on uiHandler are dropped before navigating, so
                    // it will not run unless it is posted again.
                    uiHandler.removeCallbacks(stateRunnable)

                    if (!serviceAccount.isSignedIn) {
                        startSignIn((navigationRequestData).redirectRoute, true)
                    } else {
                        // redirectRoute was set to "/" above, so the !! does not throw.
                        // SsoJumpHandler gets the same request so that a failed fetch can restart
                        // sign-in with that route.
                        ffSSOHandler.fetchAccessToken(lifecycleScope, SsoJumpHandler(this, navigationRequestData), (navigationRequestData).redirectRoute!!)
                    }

                }

            }
            // Branch 1 restores purchases from the paywall and logs its click. Other branches call
            // target with false.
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
