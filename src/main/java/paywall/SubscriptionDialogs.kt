package paywall

import activity.compat.ActivityBase
import app.dialog2.ErrorDialogHelper
import app.login.Session

class SubscriptionDialogs(
    private val servicesAccount: Session,
    private val paywallPurchaseHistoryPrefManager: PurchaseHistoryStore
) {

    /**
     * finishOnly chooses what confirming does: it either closes the activity as cancelled or only
     * runs onDismiss.
     */
    fun showDialog(activity: ActivityBase, finishOnly: Boolean, onDismiss: (() -> Unit)?) {
        ErrorDialogHelper.showError(
            activity,
            activity.getString(R.string.dialog_subscribe_exit_title),
            activity.getString(R.string.dialog_subscribe_exit_message),
            ExitDialogCallback(finishOnly, this, activity, onDismiss)
        )
    }
}
