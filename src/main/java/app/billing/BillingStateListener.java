/*
 * Turns a billing controller's failure reports into ProductDetailsError values and passes each to
 * the owning ProductFetcher's handleError, which sends only the error to the fetcher's error
 * listener. ProductFetcher.create builds one for the Google controller, and launchPurchase stores
 * the calling activity here before it starts a purchase flow.
 */
package app.billing;

import android.app.Activity;

import app.common.SuccessCallback;
import app.errors.ProductDetailsError;

/**
 * What a store controller reports: new purchases go to callback, failures to the fetcher.
 */
public final class BillingStateListener implements BillingController.PurchaseErrorListener {
    public final ProductFetcher outer;
    public final SuccessCallback<PurchaseEntry> callback;
    /**
     * Set by ProductFetcher.launchPurchase just before the flow starts and null before that; it is
     * passed to handleError as it stands.
     */
    public Activity activity;

    public BillingStateListener(ProductFetcher outer, SuccessCallback<PurchaseEntry> callback) {
        this.outer = outer;
        this.callback = callback;
    }

    public void onStatus(int code) {
        outer.handleError(activity, new ProductDetailsError("loadPurchases : billing client not set up", code));
    }

    public void onCancel() {
        // Code 1 matches the code that PaymentError's store constructor treats as the user's own
        // cancel.
        outer.handleError(activity, new ProductDetailsError("onPurchasesUpdated : purchase cancelled", 1));
    }

    public void onFailure(String productId, int code) {
        outer.handleError(activity, new ProductDetailsError("onPurchasesUpdated : purchase failed for product: " + productId, code));
    }

    public void onConnectionFailed(int code) {
        outer.handleError(activity, new ProductDetailsError("onBillingSetupFinished : billing setup failed", code));
    }
}
