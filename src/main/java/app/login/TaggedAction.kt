/*
 * Tag 0 starts sign-in on a sign-in activity. Any other tag treats target as a paywall fragment
 * and closes its activity. A target of the wrong type throws on the cast.
 */
package app.login

import android.app.Activity
import com.adobe.firefly.login.FFSignInNativeActivity
import paywall.PaywallFragment

class TaggedAction(val tag: Int, val target: Any) : () -> Any {
    override fun invoke(): Any {
        when (tag) {
            0 -> FFSignInNativeActivity.signInWith(target as FFSignInNativeActivity, FFSignInNativeActivity.SignInProvider.Microsoft)
            else -> {
                val fragment = target as PaywallFragment
                // The result is set before finish so that the caller receives RESULT_OK.
                fragment.requireActivity().setResult(Activity.RESULT_OK)
                fragment.requireActivity().finish()
            }
        }
        return Unit
    }
}
