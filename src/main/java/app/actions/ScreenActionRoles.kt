package app.actions

import com.adobe.firefly.home.FFHomeActivity

/**
 * The selector of ScreenAction whose class is not in the build yet (see ScreenAction); it returns
 * to ScreenAction with it.
 */
class ScreenActionRoles(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                // The navigation state is set before the reload. If ffWebView is null, only the
                // state changes.
                activity.viewModel.navigationData.value = FFNavigationData(shouldShowFullScreenAnimation = true)
                activity.ffWebView?.reload()
                Unit
            }
            else -> Unit
        }
    }
}
