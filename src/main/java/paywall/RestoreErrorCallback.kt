/*
 * Ends a failed restore by clearing restoreInProgress and the spinner, then chooses a dialog based
 * on the error.
 */
package paywall

import android.app.Activity
import app.common.Consumer
import app.storage.BaseProfileException
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import com.adobe.firefly.R

class RestoreErrorCallback(
    val owner: PaywallManager,
    val activity: Activity,
    val onComplete: (() -> Unit)?
) : Consumer<BaseProfileException> {
    override fun accept(error: BaseProfileException) {
        owner.restoreInProgress = false
        owner.dismissProgress()
        if (error is PaymentError) {
            val resources = activity.resources
            // This code also sets canRetryRestore, so later showPaywall calls go straight to the
            // retry dialog. Other payment errors show the network-unavailable message, and
            // exceptions that are not PaymentError show nothing.
            if (error.code === PaymentErrorCode.RestoreNotApplicableToBeCalledByClientApp) {
                owner.canRetryRestore = true
                owner.showRetryDialog(activity, onComplete)
            } else {
                owner.showErrorDialog(activity, resources.getString(R.string.FF_NETWORK_UNAVAILABLE))
            }
        }
    }
}
