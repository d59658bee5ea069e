/*
 * Final main-thread step of the in-app purchase chain: it delivers the accumulated list to the
 * manager, then signals TRUE to the handler's result callback.
 */
package app.billing2;

public final class NotifyPurchasesRunnable implements Runnable {

    public final InAppPurchaseCallback inAppCallback;

    public NotifyPurchasesRunnable(InAppPurchaseCallback inAppPurchaseCallback) {
        this.inAppCallback = inAppPurchaseCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QueryInAppRunnable queryRunnable = this.inAppCallback.owner;
        queryRunnable.handler.manager.deliverPurchases(queryRunnable.purchases);
        // TRUE is reported even when the in-app query returned a nonzero value and added nothing.
        this.inAppCallback.owner.handler.resultCallback.onResult(Boolean.TRUE);
    }
}
