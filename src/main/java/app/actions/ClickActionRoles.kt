package app.actions

import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.FFMainViewModel

/**
 * The branch of ClickAction whose class is not in the build yet (see ClickAction); it returns to
 * ClickAction with it.
 *
 * Branch 0 turns loading off on FFHomeActivity.
 */
class ClickActionRoles(
    private val branch: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                val viewModel: FFMainViewModel = (target as FFHomeActivity).viewModel
                viewModel.setLoading(false)
            }
        }
    }
}
