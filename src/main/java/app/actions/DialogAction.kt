package app.actions

import androidx.appcompat.app.AppCompatActivity
import com.adobe.firefly.login.FFSignInNativeActivity
import paywall.PaywallFragment

class DialogAction(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    /**
     * Every branch here returns Unit. Selectors 0 (FFHomeActivity), 3 (a builder on the
     * paywall context), 5 (FFAccountDetailsActivity) and the others (FFAccountHelpActivity) are in
     * DialogActionRoles, which joins the build with those classes.
     */
    override fun invoke(): Any {
        when (selector) {
            1 -> {
                val action = target as Function0<*>
                // The wrapped action runs, and its result is discarded.
                action.invoke()
            }
            2 -> {
                val activity = target as FFSignInNativeActivity
                FFSignInNativeActivity.signInWith(activity, FFSignInNativeActivity.SignInProvider.Apple)
            }
            4 -> {
                val activity = target as PaywallFragment
                // requireActivity throws IllegalStateException if the fragment is not attached.
                activity.workflowHelper.startSignIn(activity.requireActivity() as AppCompatActivity)
            }
        }
        return Unit
    }
}
