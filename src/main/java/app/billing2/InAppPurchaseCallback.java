/*
 * Receives the result of the "inapp" purchases query started by QueryInAppRunnable. When result.a
 * is 0, it appends the converted records to that runnable's list of subscription purchases. It
 * then always posts NotifyPurchasesRunnable to the main thread to deliver the list.
 */
package app.billing2;

import app.billing.client.PurchasesResponseListener;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public final class InAppPurchaseCallback implements PurchasesResponseListener {

    public final QueryInAppRunnable owner;

    public InAppPurchaseCallback(QueryInAppRunnable queryInAppRunnable) {
        this.owner = queryInAppRunnable;
    }

    @Override // app.billing.client.PurchasesResponseListener
    public final void onPurchasesResponse(BillingResult result, List<Purchase> list) {
        // For any nonzero value the in-app purchases are skipped without an error report, yet
        // delivery of the subscription purchases still goes ahead.
        if (result.a == 0) {
            QueryInAppRunnable queryRunnable = this.owner;
            queryRunnable.purchases.addAll(queryRunnable.handler.manager.converter.toPurchaseRecords("inapp", list));
        }
        new Handler(Looper.getMainLooper()).post(new NotifyPurchasesRunnable(this));
    }
}
