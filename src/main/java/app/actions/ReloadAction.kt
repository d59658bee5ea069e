/*
 * Holds three no-argument actions chosen by selector, each casting the target to the screen it
 * needs: reload the home view model, close the paywall as cancelled, or show a version caption.
 */
package app.actions

import android.app.Activity
import app.paywall.AnalyticsHub
import app.utils.DisplayUtils
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import paywall.PaywallFragment

class ReloadAction(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    /**
     * Selector 1 closes the paywall, the others but 0 show FFAboutActivity's version caption.
     */
    override fun invoke(): Any {
        when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                activity.viewModel.reload()
            }
            1 -> {
                val activity = target as PaywallFragment
                // Analytics hears of the cancel first, and RESULT_CANCELED is set before finish so
                // that whoever started the paywall activity receives it.
                AnalyticsHub.notifyCancelled()
                activity.requireActivity().setResult(Activity.RESULT_CANCELED)
                activity.requireActivity().finish()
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
