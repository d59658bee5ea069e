/*
 * Handles the paywall data returned during a restore. When the pair's second value is present, a
 * RestoreRunnable for the pending product ids is posted to run after 3000 ms. Otherwise the
 * restore ends: restoreInProgress is cleared, the spinner is dismissed and the generic error
 * dialog is shown.
 */
package paywall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.common.SuccessCallback
import app.paywall.EnginePair
import app.paywall.RestoreRunnable
import com.adobe.firefly.R

class PayWallDataCallback(
    val owner: PaywallManager,
    val activity: Activity,
    val pendingProductId: ArrayList<String>,
    val onComplete: (() -> Unit)?
) : SuccessCallback<EnginePair> {
    override fun onSuccess(payWallData: EnginePair) {
        if (payWallData.second != null) {
            // A Handler on the main looper runs the follow-up on the UI thread, whichever thread
            // delivered onSuccess.
            val mainThreadHandler = Handler(Looper.getMainLooper())
            mainThreadHandler.postDelayed(
                RestoreRunnable(owner, activity, pendingProductId, onComplete, 1), 3000
            )
        } else {
            owner.restoreInProgress = false
            owner.dismissProgress()
            val errorMessage = activity.getString(R.string.FF_GENERIC_ERROR)
            owner.showErrorDialog(activity, errorMessage)
        }
    }
}
