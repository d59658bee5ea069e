package paywall;

import app.storage.BaseProfileException;

/**
 * On success, publishes a Ready state for a signed-in user. On failure, routes the exception to
 * the controller's shared payment-error handler.
 */
public final class SignedInCallback implements PaywallDataStore.ProductDataCallback {
    public final PurchaseController owner;

    public SignedInCallback(PurchaseController owner) {
        this.owner = owner;
    }

    @Override
    public final void onProductDataLoaded() {
        u9.P_2 stateFlow = this.owner.stateHolder;
        PurchaseState readyState = new PurchaseState.ReadyState(PurchaseStatus.INITIALISED_FOR_SIGNED_IN_USER);
        stateFlow.getClass();
        stateFlow.h(null, readyState);
    }

    @Override
    public final void onProductDataError(BaseProfileException throwable) {
        PurchaseController.handlePaymentError(this.owner, throwable);
    }
}
