package app.actions

import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.home.FFHomeActivity

/**
 * The branch of NavigationActionLambda whose class is not in the build yet (see
 * NavigationActionLambda); it returns to NavigationActionLambda with it.
 */
class NavigationActionLambdaRoles(
    private val branch: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                // Branch 0 always navigates to the root route.
                val routeToBeLoaded = "/"

                FFHomeActivity.DEFAULT_STATE
                val navigationRequestData = FFJSInterfaceSchemaData(route = routeToBeLoaded)

                with(target as FFHomeActivity) {

                    // Pending stateRunnable callbacks are cancelled before sign-in or the token
                    // fetch starts.
                    uiHandler.removeCallbacks(stateRunnable)

                    // Signed-out users go to sign-in. Signed-in users fetch a token, and
                    // SsoJumpHandler loads it or signs out on failure.
                    if (!serviceAccount.isSignedIn) {
                        startSignIn((navigationRequestData).redirectRoute, true)
                    } else {
                        ffSSOHandler.fetchAccessToken(C0.c1_2.r(this), SsoJumpHandler(this, navigationRequestData), (navigationRequestData).redirectRoute)
                    }

                }

            }
        }
    }
}
