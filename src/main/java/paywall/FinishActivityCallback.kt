/*
 * Confirm handler that sets RESULT_CANCELED and then finishes the activity, so the caller receives
 * a cancelled result.
 */
package paywall

import activity.compat.ActivityBase
import android.app.Activity
import app.dialog2.AlertDialogFragment

class FinishActivityCallback
constructor(
    private val owner: SubscriptionDialogs,
    private val activity: ActivityBase
) : AlertDialogFragment.ConfirmListener {

    override fun onConfirm() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
