package app.actions

import com.adobe.firefly.home.FFHomeActivity

/**
 * The selector of ActivityAction whose class is not in the build yet (see ActivityAction); it
 * returns to ActivityAction with it.
 */
class ActivityActionRoles(
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    override fun invoke(): Any {
        when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                activity.viewModel.reload()
            }
        }
        return Unit
    }
}
