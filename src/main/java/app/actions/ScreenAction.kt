package app.actions

import com.adobe.firefly.login.FFSignInNativeActivity
import paywall.PaywallFragment
import paywall.PurchaseState
import paywall.PurchaseStatus

/**
 * Each selector expects its own target type, and a mismatched pair throws ClassCastException at
 * the cast.
 */
class ScreenAction(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    /**
     * Every branch here returns Unit. Selectors 0 (FFHomeActivity), 3 (FFAboutActivity), 4
     * (FFAccountDetailsActivity) and the others (FFAccountHelpActivity) are in ScreenActionRoles,
     * which joins the build with those classes.
     */
    override fun invoke(): Any {
        return when (selector) {
            1 -> {
                val activity = target as FFSignInNativeActivity
                FFSignInNativeActivity.signInWith(activity, FFSignInNativeActivity.SignInProvider.Facebook)
                Unit
            }
            2 -> {
                val activity = target as PaywallFragment
                activity.workflowHelper.stateHolder.value =
                    PurchaseState.ErrorState(PurchaseStatus.PLAY_STORE_NOT_AVAILABLE_FOR_NON_SIGNED_IN_USER)
                Unit
            }
            else -> Unit
        }
    }
}
