package paywall

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing2.BillingRunnable
import app.download2.FFBackgroundTask
import com.adobe.firefly.FFApplication

/**
 * Hears after a purchase whether the account's ABP profile holds the plan (AbpRestoreHandler). When
 * it does not yet, it checks again through PurchaseRetryTask.
 */
class PurchaseValidationCallback(private val activity: AppCompatActivity, private val productId: String,
                                 private val controller: PurchaseController) : AbpRestoreHandler.RestoreResultListener {
    override fun onSuccess(isValidPurchase: Boolean) {
       if(isValidPurchase) {

            val fireflyContract = controller.paymentManager
            controller.billingService.connectToPlayStore()

            val isYearlySubscription = (productId == "com.adobe.firefly.mobile4999.1yr" || productId == "com.adobe.firefly.mobile499.1mo")
            // Any other product gets an empty plan id.
            val planId = if (isYearlySubscription) "PA-1527" else ""

            fireflyContract.logEvent(DradaVikAction(productId, planId))
            FFBackgroundTask.executeTask(BillingRunnable(3, (activity.application as FFApplication).branchEventTracker, productId))
            val broadcastIntent = Intent("com.adobe.firefly.purchaseSuccessBroadcast")
            // LocalBroadcastManager delivers this only to receivers inside the app process.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent)
            controller.stateHolder.value = PurchaseState.PurchaseSuccessState()
        } else {
            // Retry the validation up to 30 times, 2 seconds apart
            if (controller.retryCount < 30) {
                // With retryCount starting at 0, this allows up to 30 more checks, about 60
                // seconds in total. Each task runs on the main thread.
                Handler(Looper.getMainLooper()).postDelayed(PurchaseRetryTask(activity, productId, controller), 2000L)
            } else {
                controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_VALIDATION_WAIT_DIALOG)
            }
        }
    }

    override fun onFailure() {
        // A failed profile fetch shows the same wait dialog as exhausted retries.
        controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_VALIDATION_WAIT_DIALOG)
    }
}
