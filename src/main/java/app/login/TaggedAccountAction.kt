package app.login

import androidx.compose.runtime.MutableState
import app.analytics.events.PromptEvent
import app.download2.AppUtils
import com.adobe.firefly.R
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import webview.WebUrl
import webview.WebUrlHolder

/**
 * The target must match the tag: 0 a sign-in activity, 1 a boolean state, 2 a details activity, 3
 * a help activity, and any other tag a WebUrlHolder.
 */
class TaggedAccountAction(
    val tag: Int,
    val target: Any,
) : () -> Any {

    override fun invoke(): Any {
        when (tag) {
            0 -> {
                val activity = target as FFSignInNativeActivity
                activity.finish()
                val messenger = activity.analyticsHelper
                // finish() only schedules closing, so the analytics helper is still reachable
                // here.
                messenger.analyticsLogger.logEvent(PromptEvent(2))
            }
            1 -> (target as MutableState<Boolean>).value = true
            2 -> (target as FFAccountDetailsActivity).finish()
            3 -> {
                val activity = target as FFAccountHelpActivity
                activity.getFfUtils()
                val string = activity.resources.getString(R.string.ff_terms)
                AppUtils.openUrl(activity, string)
            }
            else -> return (target as WebUrlHolder).webUrl.value as WebUrl
        }
        return Unit
    }
}
