/*
 * Matches the product details returned for restored purchases to their PurchaseEntry in
 * purchaseMap by product id. A non-zero status becomes a single ProductDetailsError for
 * errorListener, and nothing is restored. Otherwise each matched entry gets its details and goes
 * to restoredCallback, and details whose id is not in the map are skipped.
 */
package app.billing;

import app.common.Consumer;
import app.common.SuccessCallback;
import app.errors.ProductDetailsError;

import java.util.HashMap;
import java.util.List;

/**
 * Joins the store's details to the restored purchases and hands each restored entry on.
 */
public final class RestoreDetailsCallback implements ProductsCallback {
    public final ProductFetcher fetcher;
    public final HashMap<String, PurchaseEntry> purchaseMap;
    public final SuccessCallback<PurchaseEntry> restoredCallback;
    public final Consumer errorListener;

    public RestoreDetailsCallback(ProductFetcher fetcher, HashMap<String, PurchaseEntry> purchaseMap,
                                  SuccessCallback<PurchaseEntry> restoredCallback, Consumer errorListener) {
        this.fetcher = fetcher;
        this.purchaseMap = purchaseMap;
        this.restoredCallback = restoredCallback;
        this.errorListener = errorListener;
    }

    @Override
    public void onSkusResponse(BillingStatus status, List<ProductDetails> products) {
        if (status.code != 0) {
            errorListener.accept(new ProductDetailsError("queryProductsDetailsFromPurchaseToken : " + status.message, status.code));
            return;
        }
        for (ProductDetails details : products) {
            PurchaseEntry entry = purchaseMap.get(details.productId);
            if (entry != null) {
                // The entry is changed in place, so the copy held in purchaseMap carries the
                // details too.
                entry.productDetails = details;
                restoredCallback.onSuccess(entry);
            }
        }
    }
}
