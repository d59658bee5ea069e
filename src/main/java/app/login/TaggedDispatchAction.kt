/*
 * Casts target to the type its tag expects. Tag 0 signs in on an activity, 1 sets a boolean state
 * to true, 2 opens the contributions URL from the about screen, 3 runs a wrapped function, and any
 * other tag finishes a help activity. A target of the wrong type throws ClassCastException.
 */
package app.login

import androidx.compose.runtime.MutableState
import app.download2.AppUtils
import com.adobe.firefly.R
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity

class TaggedDispatchAction(val tag: Int, val target: Any) : () -> Any {
    override fun invoke(): Any {
        when (tag) {
            0 -> FFSignInNativeActivity.signInWith(target as FFSignInNativeActivity, FFSignInNativeActivity.SignInProvider.Line)
            1 -> (target as MutableState<Boolean>).value = true
            2 -> {
                val activity = target as FFAboutActivity
                activity.ffUtils
                val string = activity.resources.getString(R.string.ff_contributions)
                AppUtils.openUrl(activity, string)
            }
            // Any result of the wrapped function is dropped; Unit is returned instead.
            3 -> (target as () -> Any?).invoke()
            else -> (target as FFAccountHelpActivity).finish()
        }
        return Unit
    }
}
