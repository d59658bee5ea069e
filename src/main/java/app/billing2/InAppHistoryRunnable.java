/*
 * Second stage of history loading: it queries "inapp" purchase history through the manager's
 * client and appends one ProductRecord per entry to the list that already holds the subscription
 * records. It then posts a PurchaseDispatcher with the combined list and the in-app query's result
 * to the main thread. QueryHistoryRunnable enqueues it when its boolean resource is set. The
 * shared list is mutated on whichever thread the client calls back on, before the post.
 */
package app.billing2;

import app.billing.ProductRecord;
import app.billing.client.HistoryResponseListener;
import app.sync.BillingCallbacks;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;

public final class InAppHistoryRunnable implements Runnable {

    public final List records;

    public final BillingCallbacks callback;

    public final BillingManager manager;

    public InAppHistoryRunnable(BillingManager billingManager, ArrayList historyRecords, BillingCallbacks billingCallbacks) {
        this.manager = billingManager;
        this.records = historyRecords;
        this.callback = billingCallbacks;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.manager.client.queryPurchaseHistory("inapp", new HistoryResponseListener() {
            @Override // app.billing.client.HistoryResponseListener
            public final void onHistoryResponse(BillingResult result, ArrayList list) {
                InAppHistoryRunnable owner = InAppHistoryRunnable.this;
                // A null list adds nothing, but the dispatch below still happens, so the callback
                // always receives at least the subscription records.
                if (list != null) {
                    for (PurchaseHistoryRecord record : (ArrayList<PurchaseHistoryRecord>) list) {
                        List collected = owner.records;
                        String purchaseData = record.a;
                        String token = record.a();
                        // Only the first entry of the list is used; an empty list makes get(0)
                        // throw.
                        String sku = (String) record.b().get(0);
                        ProductRecord.PurchaseRecordBuilder purchaseRecordBuilder = new ProductRecord.PurchaseRecordBuilder(purchaseData, token, sku);
                        purchaseRecordBuilder.signature = record.b;
                        purchaseRecordBuilder.productType = "inapp";
                        // Records built here are always marked unacknowledged and typed "inapp".
                        purchaseRecordBuilder.acknowledged = false;
                        collected.add(new ProductRecord(purchaseRecordBuilder));
                    }
                }
                Looper mainLooper = Looper.getMainLooper();
                Handler handler = new Handler(mainLooper);
                ArrayList allRecords = (ArrayList) owner.records;
                BillingCallbacks historyCallback = owner.callback;
                // Only this in-app query's result is passed on; the earlier subscription query's
                // result is not forwarded.
                handler.post(new PurchaseDispatcher(historyCallback, result, allRecords));
            }
        });
    }
}
