/*
 * Queries subscription purchase history. While the manager judges the result retryable, it retries
 * by enqueueing a fresh copy with one fewer retry. Once retries are used up or the result is not
 * retryable, it turns the history entries into ProductRecords. A boolean resource then decides
 * whether it enqueues InAppHistoryRunnable to add in-app history or posts DeliverHistoryRunnable
 * directly. Each retry is a new instance, and the callback object travels unchanged through the
 * whole chain.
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

public final class QueryHistoryRunnable implements Runnable {

    public final int retries;

    public final BillingCallbacks callback;

    public final BillingManager manager;

    public QueryHistoryRunnable(BillingManager billingManager, int remainingRetries, BillingCallbacks billingCallbacks) {
        this.manager = billingManager;
        this.retries = remainingRetries;
        this.callback = billingCallbacks;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.manager.client.queryPurchaseHistory("subs", new HistoryResponseListener() {
            @Override // app.billing.client.HistoryResponseListener
            public final void onHistoryResponse(BillingResult result, ArrayList list) {
                int remainingRetries = QueryHistoryRunnable.this.retries;
                BillingCallbacks historyCallback = QueryHistoryRunnable.this.callback;
                BillingManager billingManager = QueryHistoryRunnable.this.manager;
                // With retries = 2 and a retryable result every time, instances with 2, 1 and 0
                // retries run, and the last one delivers whatever it received. That makes at most
                // three queries.
                if (remainingRetries <= 0 || !BillingManager.isRetryable(billingManager, result.a)) {
                    ArrayList records = new ArrayList();
                    if (list != null) {
                        for (PurchaseHistoryRecord record : (ArrayList<PurchaseHistoryRecord>) list) {
                            String purchaseData = record.a;
                            String token = record.a();
                            // Only the first entry of the list is used; an empty list makes get(0)
                            // throw.
                            String sku = (String) record.b().get(0);
                            ProductRecord.PurchaseRecordBuilder purchaseRecordBuilder = new ProductRecord.PurchaseRecordBuilder(purchaseData, token, sku);
                            purchaseRecordBuilder.signature = record.b;
                            // productType is left unset for subscription history, unlike the
                            // in-app path, which sets "inapp".
                            purchaseRecordBuilder.acknowledged = false;
                            records.add(new ProductRecord(purchaseRecordBuilder));
                        }
                    }
                    // when this flag is set, in-app purchase history is queried as well
                    if (billingManager.context.getResources().getBoolean(2131034119)) {
                        billingManager.enqueue(new InAppHistoryRunnable(billingManager, records, historyCallback));
                        return;
                    } else {
                        // DeliverHistoryRunnable reads the callback back from this instance, which
                        // is why the instance itself is passed.
                        new Handler(Looper.getMainLooper()).post(new DeliverHistoryRunnable(QueryHistoryRunnable.this, result, records));
                        return;
                    }
                }
                // A retry discards this response's list entirely; only the final attempt's entries
                // are delivered.
                int remaining = QueryHistoryRunnable.this.retries - 1;
                billingManager.enqueue(new QueryHistoryRunnable(billingManager, remaining, historyCallback));
            }
        });
    }
}
