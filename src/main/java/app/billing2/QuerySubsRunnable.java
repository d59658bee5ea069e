/*
 * Queries subscription SKU details for a list of ids through the manager's client. While the
 * manager judges the result retryable and retries remain, it enqueues a new copy with one fewer
 * retry. Otherwise it posts DeliverProductsRunnable to report the outcome to the PurchaseListener
 * on the main thread. The id list and the listener are carried unchanged into every retry.
 */
package app.billing2;

import app.billing.PurchaseListener;
import app.billing.client.BillingClientWrapper;
import app.billing.client.QueryParams;
import app.billing.client.SkuDetailsResponseListener;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

public final class QuerySubsRunnable implements Runnable {

    public final List skuIds;

    public final int retries;

    public final PurchaseListener listener;

    public final BillingManager manager;

    public QuerySubsRunnable(BillingManager billingManager, List skuIdList, int remainingRetries, PurchaseListener purchaseListener) {
        this.manager = billingManager;
        this.skuIds = skuIdList;
        this.retries = remainingRetries;
        this.listener = purchaseListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The query gets its own copy of the ids, while the original list is passed unchanged to
        // any retry.
        ArrayList skuList = new ArrayList(this.skuIds);
        BillingClientWrapper billingClientWrapper = this.manager.client;
        QueryParams queryParams = new QueryParams();
        queryParams.skuType = "subs";
        queryParams.skuList = skuList;
        billingClientWrapper.querySkuDetails(queryParams, new SkuDetailsResponseListener() {
            @Override // app.billing.client.SkuDetailsResponseListener
            public final void onSkuDetailsResponse(BillingResult result, ArrayList skuDetailsList) {
                // With retries = 0 the first response is always delivered; with 3 retries and a
                // retryable result each time, up to four queries are made.
                if (QuerySubsRunnable.this.retries <= 0 || !BillingManager.isRetryable(QuerySubsRunnable.this.manager, result.a)) {
                    // The list may be null here; DeliverProductsRunnable replaces a null list with
                    // an empty one.
                    new Handler(Looper.getMainLooper()).post(new DeliverProductsRunnable(QuerySubsRunnable.this, result, skuDetailsList));
                } else {
                    BillingManager billingManager = QuerySubsRunnable.this.manager;
                    int remaining = QuerySubsRunnable.this.retries - 1;
                    billingManager.enqueue(new QuerySubsRunnable(billingManager, QuerySubsRunnable.this.skuIds, remaining, QuerySubsRunnable.this.listener));
                }
            }
        });
    }
}
