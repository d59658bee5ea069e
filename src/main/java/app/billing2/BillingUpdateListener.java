/*
 * When a product list arrives, this callback records every product in the owning BillingManager's
 * productEntries map. It then queues a purchase for any product that matches the manager's current
 * SkuDetails.
 */
package app.billing2;

import app.billing.PurchaseEntry;
import app.billing.ProductRecord;
import app.sync.BillingCallbacks;
import result.BillingResult;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public final class BillingUpdateListener extends BillingCallbacks {
    public final BillingManager owner;

    public BillingUpdateListener(BillingManager billingManager) {
        super(0);
        this.owner = billingManager;
    }

    @Override
    public final void onProductsResult(BillingResult result, List<ProductRecord> skuList) {
        BillingManager manager = this.owner;

        // Add products to ledger
        for (ProductRecord sku : skuList) {
            // Entries are keyed by productId, so a later record with the same id replaces the
            // earlier entry.
            manager.productEntries.put(sku.productId, new PurchaseEntry(sku, null));
        }

        // Hand the product matching the current SKU details on to the manager
        for (ProductRecord sku : skuList) {
            SkuDetails details = manager.skuDetails;
            // If no SkuDetails is set, nothing is queued. A matching product that appears more
            // than once in the list is queued once for each occurrence.
            if (details != null && sku.productId.equals(details.a())) {
                SkuDetails details2 = manager.skuDetails;
                manager.queuePurchase(sku, manager.purchaseMapper.fromSkuDetails(details2));
            }
        }
    }
}
