/*
 * Queued step that asks the manager's client for "inapp" purchases. InAppPurchaseCallback then
 * appends them to the subscription purchases held here and completes delivery.
 */
package app.billing2;

import java.util.ArrayList;
import java.util.List;

public final class QueryInAppRunnable implements Runnable {

    public final List purchases;

    public final PurchasesUpdatedHandler handler;

    public QueryInAppRunnable(PurchasesUpdatedHandler purchasesUpdatedHandler, ArrayList subscriptionPurchases) {
        this.handler = purchasesUpdatedHandler;
        // The list is shared: InAppPurchaseCallback appends to it, and NotifyPurchasesRunnable
        // delivers it.
        this.purchases = subscriptionPurchases;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.handler.manager.client.queryPurchases("inapp", new InAppPurchaseCallback(this));
    }
}
