/*
 * Confirm handler for the subscription exit dialog.
 */
package paywall

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.AlertDialogFragment

class ExitDialogCallback(
    private val finishOnly: Boolean,
    private val owner: SubscriptionDialogs,
    private val activity: AppCompatActivity,
    private val onDismiss: (() -> Unit)?
) : AlertDialogFragment.ConfirmListener {

    override fun onConfirm() {
        // With finishOnly it reports RESULT_CANCELED and closes the activity; otherwise it only
        // runs onDismiss, and does nothing if that is null.
        if (finishOnly) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        } else {
            onDismiss?.invoke()
        }
    }
}
