package app.purchase2

import android.app.Activity
import app.dialogs.DialogHelper
import paywall.SubscriptionDialogs

/**
 * The role of PurchaseQueryListener whose classes are not in the build yet (see
 * PurchaseQueryListener); it returns to PurchaseQueryListener with them.
 *
 * The confirm action expects a dialog helper and an activity.
 */
class PurchaseQueryListenerRoles(private val _context: Any, private val skuDetails: Any?) : DialogHelper.ConfirmListener {

    override fun onConfirm() {
        _context as SubscriptionDialogs
        skuDetails as Activity
        // Confirming closes the activity as cancelled.
        skuDetails.setResult(Activity.RESULT_CANCELED)
        skuDetails.finish()
    }
}
