package app.actions

import com.adobe.firefly.home.FFHomeActivity

/**
 * The branch of SettingsClickAction whose class is not in the build yet (see SettingsClickAction);
 * it returns to SettingsClickAction with it.
 */
class SettingsClickActionRoles(
    private val branch: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                val viewModel = (target as FFHomeActivity).viewModel
                viewModel.setLoading(false)
            }
        }
    }
}
