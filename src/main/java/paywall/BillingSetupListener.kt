package paywall

import androidx.appcompat.app.AppCompatActivity
import app.storage.BaseProfileException

/**
 * A listener that reacts to the [GoogleBillingSkuClient] finishing its product data loading.
 *
 * This class implements the [GoogleBillingSkuClient.ProductDataCallback] interface and acts as a
 * callback that is invoked by the [GoogleBillingSkuClient].
 *
 * When `onProductDataLoaded` is called, this class checks whether the [GoogleBillingSkuClient] has
 * the prices of the app's products. If it has, the state is set to
 * `INITIALISED_FOR_SIGNED_IN_USER` and the purchase flow is launched by calling
 * `startPurchase` on the `PurchaseController`. Otherwise it updates the `PurchaseController`'s
 * state to a `PLAY_STORE_NOT_AVAILABLE` error.
 *
 * It also handles any errors that might occur during the data loading process by delegating
 * them to the static `handlePaymentError` method in `PurchaseController`.
 *
 * @property purchaseController The central [PurchaseController] instance that manages the overall
 * purchase workflow and is notified of the success or failure of the setup.
 * @property activity The [AppCompatActivity] from which the purchase process was initiated, required to
 * launch the payment sheet via the `PurchaseController`.
 * @property isYearlySubscription A boolean flag indicating whether the user is attempting to
 * purchase a yearly or monthly subscription.
 */
class BillingSetupListener(private val purchaseController: PurchaseController,
                           private val activity: AppCompatActivity,
                           private val isYearlySubscription:Boolean): GoogleBillingSkuClient.ProductDataCallback{
    override fun onProductDataLoaded() {
        // Without a price for the upsell service, the purchase is never started.
        if(purchaseController.billingService.hasPriceFor()){
            // This state is short-lived, because startPurchase overwrites it at once with a
            // change-id or error event.
            purchaseController.stateHolder.value = PurchaseState.ReadyState(PurchaseStatus.INITIALISED_FOR_SIGNED_IN_USER)
            // startPurchase reconnects to the Play Store and needs the upsell point that was
            // already checked here.
            purchaseController.startPurchase(activity, isYearlySubscription)
        }
        else{
            purchaseController.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PLAY_STORE_NOT_AVAILABLE)
        }
    }

    override fun onProductDataError(error: BaseProfileException) {
       // Exceptions that are not PaymentError are ignored there, leaving the state as it was.
       PurchaseController.handlePaymentError(purchaseController, error)
    }

}
