package paywall

import androidx.appcompat.app.AppCompatActivity

/**
 * A Runnable task that repeats a purchase validation check.
 *
 * This class implements the [Runnable] interface to be executed on a [android.os.Handler].
 * Each run increments the retry counter in the [PurchaseController] and asks the user
 * subscription handler for the profile again.
 *
 * @property activity The [AppCompatActivity] context, required to re-launch the validation process.
 * @property productId The SKU of the product being validated.
 * @property controller The central [PurchaseController] that manages the state of the purchase flow.
 * It holds the retry count and provides the validation handler.
 */
class PurchaseRetryTask(private val activity: AppCompatActivity, private val productId: String,
                        private val controller: PurchaseController) : Runnable {
    override fun run() {
        // The count is raised before the check, so PurchaseValidationCallback counts this attempt
        // when deciding whether to schedule another.
        controller.retryCount++
        val validationCallback = PurchaseValidationCallback(activity, productId, controller)
        // A failed result here schedules the next PurchaseRetryTask until the limit is reached.
        controller.userSubscriptionHandler.fetchRestoreProfile(validationCallback)
    }
}
