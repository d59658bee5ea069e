/*
 * Dispatches by selector to six actions on differently typed targets, ranging from restarting the
 * home web view and starting Facebook sign-in to setting a paywall error, checking staff accounts,
 * opening a store page and showing an offline caption. Here the when is an expression, so each
 * branch yields the value that invoke returns.
 */
package app.actions

import android.content.Intent
import android.net.Uri
import app.utils.DisplayUtils
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import paywall.PaywallFragment
import paywall.PurchaseState
import paywall.PurchaseStatus
import java.util.Locale

class ScreenAction(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                // The full-screen animation flag is set before the reload; ffWebView is nullable,
                // so when there is no web view only the flag changes.
                activity.viewModel.navigationData.value = FFNavigationData(shouldShowFullScreeAnimation = true)
                activity.ffWebView?.reload()
                Unit
            }
            1 -> {
                val activity = target as FFSignInNativeActivity
                FFSignInNativeActivity.signInWith(activity, FFSignInNativeActivity.SignInProvider.Facebook)
                Unit
            }
            2 -> {
                val activity = target as PaywallFragment
                // This branch reports that purchase is unavailable to a signed-out user by pushing
                // an ErrorState into the workflow's state holder.
                activity.workflowHelper.stateHolder.value =
                    PurchaseState.ErrorState(PurchaseStatus.PLAY_STORE_NOT_AVAILABLE_FOR_NON_SIGNED_IN_USER)
                Unit
            }
            3 -> {
                val activity = target as FFAboutActivity
                // Returns a Boolean rather than Unit through a non-local return from run: each of
                // the two domains is checked against the lower-cased email, and a null email
                // counts as false.
                activity.ffUtils.run {
                    val flags = activity.applicationInfo.flags
                    // true when the signed-in account belongs to one of the staff domains
                    return accountSession.userEmail?.lowercase(Locale.getDefault())?.contains("@staff.example") ?: false ||
                            accountSession.userEmail?.lowercase(Locale.getDefault())?.contains("@stafftest.example") ?: false
                }
            }
            4 -> {
                val context = target as FFAccountDetailsActivity
                val browserIntent = Intent(Intent.ACTION_VIEW)
                // The URL comes from a string resource referenced by its raw ID and is opened only
                // in the com.android.vending app.
                browserIntent.data = Uri.parse(context.getString(2131951740))
                browserIntent.setPackage("com.android.vending")
                context.startActivity(browserIntent)
                Unit
            }
            else -> {
                val activity = target as FFAccountHelpActivity
                activity.ffUtils
                val msg = activity.resources.getString(R.string.offline_strings_caption)
                DisplayUtils.showMessage(activity, msg)
                Unit
            }
        }
    }
}
