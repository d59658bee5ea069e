package paywall

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics2.AnalyticsGate
import app.download2.BackgroundTask
import app.billing2.BillingRunnable

/**
 * Receives the permission check result after a purchase. On failure it reschedules itself through
 * PurchaseRetryTask.
 */
class PurchaseValidationCallback(private val activity: ActivityBase, private val productId: String,
                                 private val controller: PurchaseController) : AuthCallback.PermissionCallback {
    override fun onResult(isValidPurchase: Boolean) {
       if(isValidPurchase) {

            val fireflyContract = controller.paymentManager
            controller.billingService.connectToPlayStore()

            val isYearlySubscription = (productId == "com.adobe.firefly.mobile4999.1yr" || productId == "com.adobe.firefly.mobile499.1mo")
            // Any other product gets an empty plan id.
            val planId = if (isYearlySubscription) "PA-1527" else ""

            (fireflyContract.cache as AnalyticsGate).logEvent(PurchaseEvent(productId, planId))
            BackgroundTask.executeTask (BillingRunnable(3, fireflyContract, productId))
            val broadcastIntent = Intent("com.adobe.firefly.purchaseSuccessBroadcast")
            // LocalBroadcastManager delivers this only to receivers inside the app process.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent)
            controller.stateHolder.value = ConsentPolicy.SuccessEvent()
        } else {
            // Retry the validation up to 30 times, 2 seconds apart
            if (controller.retryCount < 30) {
                // With retryCount starting at 0, this allows up to 30 more checks, about 60
                // seconds in total. Each task runs on the main thread.
                Handler(Looper.getMainLooper()).postDelayed(PurchaseRetryTask(activity, productId, controller), 2000L)
            } else {
                controller.stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.PURCHASE_VALIDATION_WAIT_DIALOG)
            }
        }
    }

    override fun onWaiting() {
        // A pending validation shows the same wait dialog as exhausted retries.
        controller.stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.PURCHASE_VALIDATION_WAIT_DIALOG)
    }
}
