/*
 * Handles the response to a subscription purchases query. When result.a is 0, it converts the
 * purchases with type "subs". A boolean resource then decides whether they are delivered on the
 * main thread at once, or whether QueryInAppRunnable is enqueued so that in-app purchases are
 * appended first. Any other value is reported to the state listener, and FALSE goes to the result
 * callback. The paths shown here report to resultCallback only from the main thread.
 */
package app.billing2;

import app.billing.BillingService;
import app.billing.BillingStateListener;
import app.billing.PurchaseCallback;
import app.billing.client.PurchasesResponseListener;
import app.common.SuccessCallback;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class PurchasesUpdatedHandler implements PurchasesResponseListener {
    public final BillingManager manager;

    public final SuccessCallback resultCallback;

    public PurchasesUpdatedHandler(BillingManager billingManager, PurchaseCallback purchaseCallback) {
        this.manager = billingManager;
        this.resultCallback = purchaseCallback;
    }

    @Override // app.billing.client.PurchasesResponseListener
    public final void onPurchasesResponse(BillingResult result, List<Purchase> list) {
        if (result.a == 0) {
            BillingManager billingManager = this.manager;
            // The converted list is copied into a new ArrayList that QueryInAppRunnable and
            // InAppPurchaseCallback can later append to.
            ArrayList purchases = new ArrayList(billingManager.converter.toPurchaseRecords("subs", list));
            // when this flag is set, in-app purchases are queried before delivering
            if (!billingManager.context.getResources().getBoolean(2131034119)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        // Purchases are delivered before TRUE is reported.
                        PurchasesUpdatedHandler.this.manager.deliverPurchases((List) purchases);
                        PurchasesUpdatedHandler.this.resultCallback.onResult(Boolean.TRUE);
                    }
                });
                return;
            } else {
                billingManager.enqueue(new QueryInAppRunnable(this, purchases));
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                BillingService.Listener stateListener = PurchasesUpdatedHandler.this.manager.stateListener;
                ((BillingStateListener) stateListener).onError(result.a);
                PurchasesUpdatedHandler.this.resultCallback.onResult(Boolean.FALSE);
            }
        });
    }
}
