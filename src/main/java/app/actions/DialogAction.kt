/*
 * Runs one of several store, sign-in and dialog actions on a target whose type depends on the
 * selector, so each selector must be paired with the matching object or the cast throws
 * ClassCastException. Each branch performs a side effect and then falls through to the shared Unit
 * return, so callers get nothing back.
 */
package app.actions

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.auth.AccountDeletionCallbacks
import app.dialog2.DialogBuilder
import app.dialog2.DialogModel
import app.utils.DisplayUtils
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import paywall.PaywallFragment

class DialogAction(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    /**
     * Every branch here returns Unit. Selector 3 (a builder on the paywall context)
     * is in DialogActionRoles, which joins the build with that class.
     */
    override fun invoke(): Any {
        when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                // Opens the app's store listing; setPackage limits the view intent to the
                // com.android.vending app, so startActivity throws ActivityNotFoundException if
                // that app is missing.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.firefly")
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
            }
            1 -> {
                // Unchecked cast: the target is simply run as a nested action and its result is
                // discarded.
                val action = target as Function0<*>
                action.invoke()
            }
            2 -> {
                val activity = target as FFSignInNativeActivity
                FFSignInNativeActivity.signInWith(activity, FFSignInNativeActivity.SignInProvider.Apple)
            }
            4 -> {
                val activity = target as PaywallFragment
                // Sign-in needs the hosting activity, so requireActivity throws
                // IllegalStateException if the fragment is detached.
                activity.workflowHelper.startSignIn(activity.requireActivity() as AppCompatActivity)
            }
            5 -> {
                val activity = target as FFAccountDetailsActivity
                // Destructive confirmation: the negative button carries AccountDeletionCallbacks,
                // while the positive button is given a null listener.
                val dialogBuilder = DialogBuilder(activity)
                    .setTitle(activity.resources.getString(R.string.fr_account_info_more_options_delete_your_account_title))
                    .setMessage(activity.resources.getString(R.string.fr_account_about_delete_account_confirmation))
                    .setDialogType(DialogModel.DialogType.DESTRUCTIVE)
                    .setNegativeButton(activity.resources.getString(R.string.fr_accounts_delete_button), AccountDeletionCallbacks(activity))
                    .setPositiveButton(activity.resources.getString(R.string.fr_account_about_delete_account_unable_to_delete), null)
                dialogBuilder.show()
            }
            else -> {
                // Selectors other than 0, 1, 2, 4 and 5 land here and expect an account help
                // screen as the target.
                val activity = target as FFAccountHelpActivity
                activity.ffUtils
                val msg = activity.resources.getString(R.string.fr_profile_dialog_could_not_reset_password)
                DisplayUtils.showMessage(activity, msg)
            }
        }
        return Unit
    }
}
