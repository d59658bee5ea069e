package app.login

import app.analytics.events.PromptEvent
import com.adobe.firefly.login.FFSignInNativeActivity
import webview.WebUrl
import webview.WebUrlHolder

/**
 * The tags of TaggedAccountAction that stay out of the build: 0 closes the sign-in landing screen,
 * which its page lacks; the others read a WebUrlHolder, which exists nowhere.
 */
class TaggedAccountActionRoles(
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
            else -> return (target as WebUrlHolder).webUrl.value as WebUrl
        }
        return Unit
    }
}
