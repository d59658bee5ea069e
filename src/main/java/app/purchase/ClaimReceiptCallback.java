/*
 * Handles the HTTP outcome of an AIS receipt claim for one purchase. Network errors are wrapped in
 * a RestoreError, reported as a claim error event, and delivered through the service's notifyError
 * on the handler. A 200 or 202 response is reported as success, and the purchase token of the
 * claimed receipt is passed to the success listener.
 */
package app.purchase;

import app.analytics.AnalyticsEvents;

import app.auth.HttpResponseListener;
import app.auth.HttpResponse;

import app.billing.PurchaseEntry;

import app.common.Consumer;
import app.common.SuccessCallback;

import app.errors.RestoreError;

import app.paywall.ClaimCallback;


import app.errors.NetworkError;

import android.os.Handler;

public final class ClaimReceiptCallback implements HttpResponseListener {
    public final String appId;
    public final Consumer errorListener;
    public final Handler handler;
    public final boolean isRestore;
    public final PurchaseEntry receipt;
    public final AisService service;
    public final String storeName;
    public final SuccessCallback successListener;

    /**
     * The ClaimCallback is kept as the success listener, which later receives the purchase token.
     */
    public ClaimReceiptCallback(AisService aisService, String appId, PurchaseEntry purchaseEntry, boolean isRestore, String storeName, ClaimCallback claimCallback, Consumer errorListener, Handler handler) {
        this.service = aisService;
        this.appId = appId;
        this.receipt = purchaseEntry;
        this.isRestore = isRestore;
        this.storeName = storeName;
        this.successListener = claimCallback;
        this.errorListener = errorListener;
        this.handler = handler;
    }

    @Override
    public final void onError(NetworkError networkError) {
        RestoreError restoreError = new RestoreError(networkError, new StringBuilder("claimReceipt : network error = ").append(networkError.getDescription()));
        AisService.reportClaimEvent(AnalyticsEvents.EventType.onError, this.appId, this.receipt, this.isRestore, restoreError, networkError.getResponse(), this.storeName);
        this.service.notifyError(restoreError, this.errorListener, this.handler);
    }

    @Override
    public final void onResponse(HttpResponse response) {
        int statusCode = response.statusCode;
        // Both 200 and 202 count as success; any other status ends without an event or a callback.
        if (statusCode == 200 || statusCode == 202) {
            AisService.reportClaimEvent(AnalyticsEvents.EventType.onSuccess, this.appId, this.receipt, this.isRestore, null, response, this.storeName);
            // The success listener is called directly, not through the handler, so it runs on
            // whichever thread delivers onResponse.
            this.successListener.onSuccess(this.receipt.record.purchaseToken);
        }
    }
}
