package app.billing;

/**
 * Told when the store's owned purchases have been loaded into the controller, or why not.
 */
public interface PurchaseCallback {
    void onQueryPurchaseComplete(BillingStatus status);
}
