package app.purchase;

import app.billing.ProductRecord;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Receives the purchases that the store holds for the account.
 */
public interface PurchaseHistoryCallback {
    void onPurchasesResponse(BillingResult result, List<ProductRecord> purchases);
}
