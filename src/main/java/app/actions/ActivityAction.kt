/*
 * Bundles three unrelated no-argument actions behind one Function0 chosen by selector: 0 reloads
 * the home view model, 1 hands back the target itself, and any other value shows a caption on the
 * about screen.
 */
package app.actions

import app.utils.DisplayUtils
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.userprofile.FFAboutActivity

class ActivityAction(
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
            // Only this branch returns something other than Unit; the other branches fall through
            // to the shared Unit return.
            1 -> return target
            else -> {
                val activity = target as FFAboutActivity
                activity.ffUtils
                val msg = activity.resources.getString(R.string.fr_accounts_prod_click_caption)
                DisplayUtils.showMessage(activity, msg)
            }
        }

        return Unit
    }
}
