package app.actions

import app.utils.DisplayUtils
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.userprofile.FFAboutActivity

/**
 * The selectors of ReloadAction whose classes are not in the build yet (see ReloadAction); they
 * return to ReloadAction with them.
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
            else -> {
                val activity = target as FFAboutActivity
                activity.ffUtils
                val msg = activity.resources.getString(R.string.fr_accounts_version_click_caption)
                DisplayUtils.showMessage(activity, msg)
            }
        }

        return Unit
    }
}
