/*
 * Product-data callback that moves its PurchaseController to a Ready state for a signed-in user
 * when data loads, and hands any load error to the controller's payment error handler.
 */
package paywall;

import app.storage.BaseProfileException;

public final class SignedInCallback implements GoogleBillingSkuClient.ProductDataCallback {
    public final PurchaseController owner;

    public SignedInCallback(PurchaseController owner) {
        this.owner = owner;
    }

    @Override
    public final void onProductDataLoaded() {
        PurchaseState readyState = new PurchaseState.ReadyState(PurchaseStatus.INITIALISED_FOR_SIGNED_IN_USER);
        // Replaces the state holder's current value with the new ReadyState.
        this.owner.getStateHolder().setValue(readyState);
    }

    @Override
    public final void onProductDataError(BaseProfileException throwable) {
        PurchaseController.Companion.handlePaymentError(this.owner, throwable);
    }
}
