/*
 * Handles the HTTP outcome of a product catalog request, using the service, app id, store name,
 * listeners and handler captured when getProductCatalogs sent it. Transport errors and unparseable
 * 200 bodies become RestoreErrors that are reported to analytics and passed to the error listener.
 * A parsed 200 body is reported as success and handed to the success listener through the service
 * and handler.
 */
package app.purchase;

import app.analytics.AnalyticsEvents;

import app.auth.HttpResponseListener;
import app.auth.HttpResponse;

import app.common.Consumer;
import app.common.SuccessCallback;

import app.errors.RestoreError;


import app.errors.NetworkError;

import android.os.Handler;

import com.adobe.creativesdk.foundation.paywall.ais.dao.AISProductCatalogResponse;
import com.google.gson.JsonSyntaxException;

public final class CatalogRequestCallback implements HttpResponseListener {
    public final String appId;
    public final Consumer errorListener;
    public final Handler handler;
    public final AisService service;
    public final SuccessCallback successListener;
    public final String storeName;

    public CatalogRequestCallback(AisService aisService, String appId, String storeName, Consumer errorListener, SuccessCallback successListener, Handler handler) {
        this.service = aisService;
        this.appId = appId;
        this.storeName = storeName;
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.handler = handler;
    }

    @Override
    public final void onError(NetworkError networkError) {
        // The network error's description is appended to the message, and its response, if any,
        // goes to analytics along with it.
        RestoreError restoreError = new RestoreError(networkError, new StringBuilder("getProductCatalogs : network exception = ").append(networkError.getDescription()));
        AisService.reportCatalogEvent(AnalyticsEvents.EventType.onError, this.appId, null, restoreError, networkError.getResponse(), this.storeName);
        this.service.notifyError(restoreError, this.errorListener, this.handler);
    }

    @Override
    public final void onResponse(HttpResponse response) {
        // Only status 200 is handled; any other status produces no analytics event and no callback
        // to either listener.
        if (response.statusCode == 200) {
            AISProductCatalogResponse catalogResponse;
            try {
                catalogResponse = AISProductCatalogResponse.parseJSON(response.getBody());
            } catch (JsonSyntaxException e) {
                RestoreError restoreError = new RestoreError("getProductCatalogs : parsing of response failed", 3);
                AisService.reportCatalogEvent(AnalyticsEvents.EventType.onError, this.appId, null, restoreError, response, this.storeName);
                // A parse failure calls the error listener directly on the current thread rather
                // than through notifyError with the handler. It is marked with code 3.
                this.errorListener.accept(restoreError);
                return;
            }
            AisService.reportCatalogEvent(AnalyticsEvents.EventType.onSuccess, this.appId, catalogResponse, null, response, this.storeName);
            this.service.notifySuccess(catalogResponse, this.successListener, this.handler);
        }
    }
}
