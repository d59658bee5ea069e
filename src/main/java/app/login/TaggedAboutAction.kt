/*
 * The tag chooses what is done with target, and target must have that tag's type or the cast
 * throws. Tag 0 starts sign-in on a sign-in activity, tag 1 returns an editor for the
 * purchase-history preferences, and any other tag opens the licence URL.
 */
package app.login

import app.download2.AppUtils
import com.adobe.firefly.R
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import paywall.PurchaseHistoryStore

class TaggedAboutAction(val tag: Int, val target: Any) : () -> Any {
    override fun invoke(): Any {
        when (tag) {
            0 -> FFSignInNativeActivity.signInWith(target as FFSignInNativeActivity, FFSignInNativeActivity.SignInProvider.Adobe)
            // Only this branch returns something other than Unit.
            1 -> return (target as PurchaseHistoryStore).preferences.edit()
            else -> {
                val activity = target as FFAboutActivity
                activity.ffUtils
                val string = activity.resources.getString(R.string.ff_about_licence)
                AppUtils.openUrl(activity, string)
            }
        }
        return Unit
    }
}
