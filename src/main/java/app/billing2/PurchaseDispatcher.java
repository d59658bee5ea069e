/*
 * Runnable that holds a listener, a client result and a purchase list. When run, it hands them to
 * the listener's onProductsResult, so delivery happens on whatever thread executes it.
 */
package app.billing2;

import app.sync.BillingCallbacks;
import result.BillingResult;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseDispatcher implements Runnable {
    public final BillingCallbacks listener;
    public final com.android.billingclient.api.a_2 billingResult;
    public final List purchases;

    public PurchaseDispatcher(BillingCallbacks billingCallbacks, com.android.billingclient.api.a_2 clientResult, ArrayList arrayList) {
        this.listener = billingCallbacks;
        this.billingResult = clientResult;
        this.purchases = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Builds a BillingResult from the stored result's two fields before calling the listener.
        this.listener.onProductsResult(new BillingResult(this.billingResult.b, this.billingResult.a), this.purchases);
    }
}
