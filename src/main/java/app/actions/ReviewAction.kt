/*
 * Dispatches by selector to one of three actions: start the in-app review flow from the home
 * screen, clear a Compose boolean state, or show a caption on the about screen.
 */
package app.actions

import androidx.compose.runtime.MutableState
import app.utils.DisplayUtils
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.userprofile.FFAboutActivity

class ReviewAction(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    override fun invoke(): Any {
        when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                activity.inAppReviewHandler.launch(activity)
            }
            1 -> {
                // hides the bottom sheet
                val action = target as MutableState<Boolean>
                action.value = false
            }
            else -> {
                val activity = target as FFAboutActivity
                activity.ffUtils
                val msg = activity.resources.getString(R.string.fr_accounts_qaa_click_caption)
                DisplayUtils.showMessage(activity, msg)
            }
        }

        return Unit
    }
}
