package app.login

import androidx.compose.runtime.MutableState
import app.download2.AppUtils
import com.adobe.firefly.R
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity

/**
 * The target must match the tag: 0 a sign-in activity, 1 a boolean state, 2 a details activity, 3
 * a help activity, and any other tag a WebUrlHolder.
 * Tag 0 and the tags past 3 are in TaggedAccountActionRoles, which stays out of the build (README).
 */
class TaggedAccountAction(
    val tag: Int,
    val target: Any,
) : () -> Any {

    override fun invoke(): Any {
        when (tag) {
            1 -> (target as MutableState<Boolean>).value = true
            2 -> (target as FFAccountDetailsActivity).finish()
            3 -> {
                val activity = target as FFAccountHelpActivity
                activity.ffUtils
                val string = activity.resources.getString(R.string.ff_terms)
                AppUtils.openUrl(activity, string)
            }
        }
        return Unit
    }
}
