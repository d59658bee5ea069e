/*
 * Posted to the main thread, this reports a subscription SKU query to the PurchaseListener of the
 * QuerySubsRunnable that issued it. It converts the raw details into ProductDetails through the
 * manager's converter.
 */
package app.billing2;

import app.billing.PurchaseListener;
import app.status.ResponseStatus;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeliverProductsRunnable implements Runnable {

    public final BillingResult result;

    public final List skuDetailsList;

    public final QuerySubsRunnable owner;

    public DeliverProductsRunnable(QuerySubsRunnable querySubsRunnable, BillingResult billingResult, ArrayList skuDetails) {
        this.owner = querySubsRunnable;
        this.result = billingResult;
        this.skuDetailsList = skuDetails;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QuerySubsRunnable querySubsRunnable = this.owner;
        PurchaseListener listener = querySubsRunnable.listener;
        BillingResult billingResult = this.result;
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        ResponseStatus status = new ResponseStatus(debugMessage, responseCode);
        List details = this.skuDetailsList;
        // A null details list becomes an empty list, so the listener never receives null. The
        // status still carries the original code, so a caller can tell a failure from an empty
        // catalogue only through the status.
        listener.onPurchasesResult(status, details != null ? querySubsRunnable.manager.converter.toProductDetailsList(details) : Collections.emptyList());
    }
}
