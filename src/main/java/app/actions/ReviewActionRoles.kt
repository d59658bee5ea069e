package app.actions

import com.adobe.firefly.home.FFHomeActivity

/**
 * The selector of ReviewAction whose class is not in the build yet (see ReviewAction); it returns
 * to ReviewAction with it.
 */
class ReviewActionRoles(
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    override fun invoke(): Any {
        when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                activity.inAppReviewHandler.launch(activity)
            }
        }
        return Unit
    }
}
