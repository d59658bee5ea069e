package app.actions

import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.FFMainViewModel
import com.adobe.firefly.userprofile.FFAboutActivity

/**
 * The branches of ClickAction whose classes are not in the build yet (see ClickAction); they
 * return to ClickAction with them.
 *
 * Branch 0 turns loading off on FFHomeActivity. Any other value finishes FFAboutActivity.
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

            else -> {
                (target as FFAboutActivity).finish()
            }
        }
    }
}
