/*
 * Posted to the main thread, this hands the finished subscription history list to the
 * BillingCallbacks held by the originating QueryHistoryRunnable, together with a ResponseStatus
 * built from the billing result.
 */
package app.billing2;

import app.status.ResponseStatus;
import app.sync.BillingCallbacks;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

public final class DeliverHistoryRunnable implements Runnable {

    public final QueryHistoryRunnable owner;

    public final BillingResult result;

    public final List records;

    public DeliverHistoryRunnable(QueryHistoryRunnable queryHistoryRunnable, BillingResult billingResult, ArrayList historyRecords) {
        this.owner = queryHistoryRunnable;
        this.result = billingResult;
        this.records = historyRecords;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BillingCallbacks callback = this.owner.callback;
        BillingResult billingResult = this.result;
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        // ResponseStatus takes the message first and the code second, the reverse of the order in
        // which they are read above.
        callback.deliverHistory(new ResponseStatus(debugMessage, responseCode), this.records);
    }
}
