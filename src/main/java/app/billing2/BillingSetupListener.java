/*
 * Reacts to the billing connection's setup and disconnect events by updating the shared
 * BillingManager flags and its queue of pending requests. Setup results are handled on the main
 * thread. When result.a is 0, the queued requests run in order; for any other value the state
 * listener receives that value. In every case the connecting flag is then cleared and the queue
 * emptied.
 */
package app.billing2;

import app.billing.BillingStateListener;
import app.billing.client.BillingSetupCallback;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;

public final class BillingSetupListener implements BillingSetupCallback {

    public final BillingManager manager;

    public BillingSetupListener(BillingManager billingManager) {
        this.manager = billingManager;
    }

    @Override // app.billing.client.BillingSetupCallback
    public final void onSetupFinished(final BillingResult result) {
        // Posting to the main looper makes the flag changes and the queued runnables run on the
        // main thread, whichever thread delivered the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                int responseCode = result.a;
                if (responseCode == 0) {
                    BillingSetupListener.this.manager.connected = true;
                    // run the requests that waited for the connection
                    while (!BillingSetupListener.this.manager.pendingRequests.isEmpty()) {
                        // Requests run one at a time in queue order, and each runs on the main
                        // thread inside this loop.
                        Runnable pending = BillingSetupListener.this.manager.pendingRequests.poll();
                        if (pending != null) {
                            pending.run();
                        }
                    }
                } else {
                    ((BillingStateListener) BillingSetupListener.this.manager.stateListener).onError(responseCode);
                }
                BillingManager billingManager = BillingSetupListener.this.manager;
                billingManager.connecting = false;
                // After a failed setup this drops every request that was waiting; nothing here
                // retries them.
                billingManager.pendingRequests.clear();
            }
        });
    }

    @Override // app.billing.client.BillingSetupCallback
    public final void onServiceDisconnected() {
        BillingManager billingManager = this.manager;
        billingManager.connected = false;
        billingManager.connecting = false;
        // Unlike setup, this runs on the calling thread without posting and discards queued
        // requests without running them.
        billingManager.pendingRequests.clear();
    }
}
