package app.billing;

import java.util.List;

/**
 * Receives the store's product details for a query.
 */
public interface ProductsCallback {
    void onSkusResponse(BillingStatus status, List<ProductDetails> products);
}
