/*
 * Shows the subscribe exit dialog with its title and message from string resources. On confirm,
 * ExitDialogCallback decides whether to finish the activity with a cancelled result or just call
 * onDismiss.
 */
package paywall

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.ErrorDialogHelper
import app.login.AccountSession
import com.adobe.firefly.R

class SubscriptionDialogs(
    private val servicesAccount: AccountSession,
    private val paywallPurchaseHistoryPrefManager: PurchaseHistoryStore
) {

    /**
     * If finishOnly is true, confirming closes the activity. If it is false and onDismiss is null,
     * confirming runs nothing.
     */
    fun showDialog(activity: AppCompatActivity, finishOnly: Boolean, onDismiss: (() -> Unit)?) {
        ErrorDialogHelper.showError(
            activity,
            activity.getString(R.string.dialog_subscribe_exit_title),
            activity.getString(R.string.dialog_subscribe_exit_message),
            ExitDialogCallback(finishOnly, this, activity, onDismiss)
        )
    }
}
