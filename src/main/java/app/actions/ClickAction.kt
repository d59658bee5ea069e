/*
 * Runs one of three UI actions picked by branch on a target passed as Any. Branch 0 turns off
 * loading on a home activity's view model, branch 1 opens the privacy policy page from a paywall
 * fragment, and any other value finishes an about activity. The target's runtime type must match
 * the cast in its branch, or invoke throws ClassCastException.
 */
package app.actions

import android.content.Context
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.FFActivityViewModel
import com.adobe.firefly.userprofile.FFAboutActivity
import paywall.PaywallFragment
import paywall.PrivacyPolicyClickAction

class ClickAction(
    private val branch: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                val viewModel: FFActivityViewModel = (target as FFHomeActivity).viewModel
                viewModel.setLoading(false)
            }

            1 -> {
                with(target as PaywallFragment) {
                    val context: Context? = getContext()
                    // getContext() is null when the fragment is not attached; then no URL is
                    // opened, but the click event below is still logged.
                    if (context != null) {
                        ffUtils.openUrl(context, context.resources.getString(R.string.privacy_policy_url))
                    }

                    analyticsHelper.logEvent(PrivacyPolicyClickAction())
                }
            }

            else -> {
                (target as FFAboutActivity).finish()
            }
        }
    }
}
