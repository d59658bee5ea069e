package paywall

/**
 * A listener that reacts to the [BillingService] finishing its product data loading.
 *
 * This class implements the [BillingService.BillingSetupListener] interface and acts as a
 * callback that is invoked by the [BillingService].
 *
 * When `onProductDataLoaded` is called, this class checks whether the [BillingService] has a
 * price for the service of the upsell point. If it has, the state is set to
 * `INITIALISED_FOR_SIGNED_IN_USER` and the purchase flow is launched by calling
 * `startPurchase` on the `PurchaseController`. Otherwise it updates the `PurchaseController`'s
 * state to a `PLAY_STORE_NOT_AVAILABLE` error.
 *
 * It also handles any errors that might occur during the data loading process by delegating
 * them to the static `handlePaymentError` method in `PurchaseController`.
 *
 * @property purchaseController The central [PurchaseController] instance that manages the overall
 * purchase workflow and is notified of the success or failure of the setup.
 * @property activity The [ActivityBase] from which the purchase process was initiated, required to
 * launch the payment sheet via the `PurchaseController`.
 * @property isYearlySubscription A boolean flag indicating whether the user is attempting to
 * purchase a yearly or monthly subscription.
 */
class BillingSetupListener(private val purchaseController: PurchaseController,
                           private val activity: ActivityBase,
                           private val isYearlySubscription:Boolean): BillingService.BillingSetupListener{
    override fun onProductDataLoaded() {
        // Without a price for the upsell service, the purchase is never started.
        if(purchaseController.billingService.hasPriceFor(purchaseController.upsellPoint.serviceToPurchase)){
            // This state is short-lived, because startPurchase overwrites it at once with a
            // change-id or error event.
            purchaseController.stateHolder.value = ConsentPolicy.SignedInEvent(PurchaseState.INITIALISED_FOR_SIGNED_IN_USER)
            // startPurchase reconnects to the Play Store and needs the upsell point that was
            // already checked here.
            purchaseController.startPurchase(activity, isYearlySubscription)
        }
        else{
            purchaseController.stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.PLAY_STORE_NOT_AVAILABLE)
        }
    }

    override fun onProductDataError(error: BaseProfileException) {
       // Exceptions that are not PaymentError are ignored there, leaving the state as it was.
       PurchaseController.handlePaymentError(purchaseController, error)
    }

}
