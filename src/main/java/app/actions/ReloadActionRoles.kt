package app.actions

import com.adobe.firefly.home.FFHomeActivity

/**
 * The selector of ReloadAction whose class is not in the build yet (see ReloadAction); it returns
 * to ReloadAction with it.
 */
class ReloadActionRoles(
    // Chooses which of the bundled actions invoke() runs on the target.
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
