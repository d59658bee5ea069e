/*
 * Runs one of six settings or sign-in actions picked by branch. The type target is cast to changes
 * with the branch, so a mismatch throws ClassCastException. Branches 2 and 5 open a
 * string-resource URL through ffUtils, from the about and account-help activities.
 */
package app.actions

import androidx.compose.runtime.MutableState
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import paywall.AnalyticsAction

class SettingsClickAction(
    private val branch: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                val viewModel = (target as FFHomeActivity).viewModel
                viewModel.setLoading(false)
            }

            1 -> {
                // The Google provider is passed to the companion's signInWith, along with the
                // activity.
                FFSignInNativeActivity.signInWith(target as FFSignInNativeActivity, FFSignInNativeActivity.SignInProvider.Google)
            }

            2 -> {
                val activity: FFAboutActivity = target as FFAboutActivity
                activity.ffUtils.openUrl(activity, activity.resources.getString(R.string.terms_of_use_url))
            }

            // The generic cast checks only that target is a MutableState; setting false then
            // updates that caller-held state.
            3 -> {
                (target as MutableState<Boolean>).value = false
            }

            4 -> {
                val activity: FFAccountDetailsActivity = target as FFAccountDetailsActivity
                // The paywall is opened through userDataStore and tagged with AnalyticsAction(2),
                // while the paywall fragment's restore path uses AnalyticsAction(1).
                activity.userDataStore.showPaywall(activity, AnalyticsAction(2))
            }

            else -> {
                val activity: FFAccountHelpActivity = target as FFAccountHelpActivity
                activity.ffUtils.openUrl(activity, activity.resources.getString(R.string.about_creative_cloud_url))
            }
        }
    }
}
