/*
 * Client for the AIS cloud service that fetches product catalogs and builds receipt claim bodies,
 * reporting each operation's start, success and error to AnalyticsHub. getProductCatalogs reports
 * a start event and configures the endpoint if none is set. It then fails early with a
 * RestoreError when offline or still unconfigured, or otherwise sends a GET with app_id and
 * store_name query parameters. CatalogRequestCallback takes over when the response arrives.
 * buildReceiptBody and reportClaimEvent serve the claim path, whose responses ClaimReceiptCallback
 * handles.
 */
package app.purchase;

import app.analytics.AnalyticsEvents;

import app.auth.HttpResponseListener;
import app.auth.HttpRequestMethod;
import app.auth.HttpRequest;
import app.auth.HttpResponse;

import app.billing.ProductRecord;
import app.billing.PurchaseEntry;

import cloud.BaseCloudService;
import cloud.CloudServiceConfig;
import cloud.CloudServiceType;

import app.common.AppExecutors;
import app.common.AppStores;
import app.common.Consumer;
import app.common.SuccessCallback;


import app.errors.RestoreError;


import app.network2.ConnectivityMonitor;

import app.paywall.AnalyticsHub;

import android.os.Handler;
import android.text.TextUtils;

import com.adobe.creativesdk.foundation.paywall.ais.dao.AISProductCatalogResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AisService extends BaseCloudService {
    /**
     * Lazily created shared instance, set on the first getInstance call and returned on later
     * calls.
     */
    public static AisService instance;

    public AisService(CloudServiceConfig cloudService) {
        super(cloudService);
    }

    /**
     * Returns UTF-8 JSON bytes with app_id, product_id, store_name, receipt, signature, is_restore
     * and a price_info object nesting intro_price. It throws JSONException when the record's
     * original JSON is not a JSON object.
     */
    public static byte[] buildReceiptBody(PurchaseEntry purchaseEntry, String appId, String storeName, boolean isRestore) throws JSONException {
        ProductRecord productRecord = purchaseEntry.record;
        String originalJson = productRecord.originalJson;
        JSONObject body = new JSONObject();
        body.put("app_id", appId);
        body.put("product_id", productRecord.productId);
        body.put("store_name", storeName);
        JSONObject receipt = new JSONObject(originalJson);
        // Only the SAMSUNG store gets a default verify URL, and only when the receipt has none of
        // its own.
        if (!receipt.has("mVerifyUrl") && storeName.equals("SAMSUNG")) {
            receipt.put("mVerifyUrl", "https://iap.samsungapps.com/iap/getPurchaseReceipt.as?protocolVersion=5.0");
        }
        String basePlanId = purchaseEntry.productDetails.basePlanId;
        // basePlanId and offerId are added only when non-empty; TextUtils.isEmpty treats null and
        // "" alike.
        if (!TextUtils.isEmpty(basePlanId)) {
            receipt.put("basePlanId", basePlanId);
        }
        String offerId = purchaseEntry.productDetails.offerId;
        if (!TextUtils.isEmpty(offerId)) {
            receipt.put("offerId", offerId);
        }
        // The receipt goes in as a JSON string field holding the re-serialized object, unlike
        // price_info, which is nested as an object.
        body.put("receipt", receipt.toString());
        body.put("signature", productRecord.signature);
        body.put("is_restore", isRestore);
        JSONObject priceInfo = new JSONObject();
        priceInfo.put("amount", purchaseEntry.productDetails.price);
        priceInfo.put("currency_code", purchaseEntry.productDetails.currencyCode);
        JSONObject introPrice = new JSONObject();
        introPrice.put("amount", purchaseEntry.productDetails.introPrice);
        introPrice.put("currency_code", purchaseEntry.productDetails.currencyCode);
        introPrice.put("num_intro_cycles", purchaseEntry.productDetails.introCycles);
        introPrice.put("intro_period", purchaseEntry.productDetails.introPeriod);
        priceInfo.put("intro_price", introPrice);
        body.put("price_info", priceInfo);
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static String joinUrl(String path, String baseUrl) {
        String trimmedBase;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (baseUrl.endsWith("/")) {
            trimmedBase = baseUrl.substring(0, baseUrl.lastIndexOf(47));
        } else {
            trimmedBase = baseUrl;
        }
        return trimmedBase + "/" + path;
    }

    /**
     * The first call builds the instance from the same endpoint settings that configure applies.
     */
    public static AisService getInstance() {
        if (instance == null) {
            instance = new AisService(BaseCloudService.createService(null, "https://ais.adobe.io", "https://ais-stage.adobe.io", "https://ais-stage.adobe.io", CloudServiceType.AdobeCloudServiceTypeAIS));
        }
        return instance;
    }

    /**
     * Branches on the enum's declaration position, not on named constants, so reordering EventType
     * changes which branch runs. The event is tracked in every case. When the matching branch's
     * guard fails, the event carries only the service, operation, store and time.
     */
    public static void reportClaimEvent(AnalyticsEvents.EventType eventType, String appId, PurchaseEntry purchaseEntry, boolean isRestore, RestoreError error, HttpResponse response, String storeName) {
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsEvents.ServiceName serviceName = AnalyticsEvents.ServiceName.AIS;
        AnalyticsEvents.Operation operation = AnalyticsEvents.Operation.ClaimPurchase;
        AnalyticsEvents.Event event = new AnalyticsEvents.Event(serviceName, operation, AppStores.valueOf(storeName), currentTimeMillis);
        int ordinal = eventType.ordinal();
        // Position 0 attaches only the purchase context. Position 1 also needs a response and adds
        // it with its headers, keeping the event's own headers when getHeaders is null. Position 2
        // needs an error and applies it to the event.
        if (ordinal == 0) {
            event.appId = appId;
            event.purchase = purchaseEntry;
            event.isRestore = isRestore;
        } else if (ordinal != 1) {
            if (ordinal == 2 && error != null) {
                event.appId = appId;
                event.purchase = purchaseEntry;
                event.isRestore = isRestore;
                event.error = error;
                event.applyError(error);
            }
        } else if (response != null) {
            event.appId = appId;
            event.purchase = purchaseEntry;
            event.isRestore = isRestore;
            event.response = response;
            event.headers = response.getHeaders() != null ? response.getHeaders() : event.headers;
        }
        AnalyticsHub.instance.track(serviceName, operation, eventType, event);
    }

    /**
     * Mirrors reportClaimEvent but records AppExecutors.clientName instead of purchase data. Its
     * position-1 branch needs both the parsed catalog and the response, although the catalog
     * itself is never attached to the event.
     */
    public static void reportCatalogEvent(AnalyticsEvents.EventType eventType, String appId, AISProductCatalogResponse catalogResponse, RestoreError error, HttpResponse response, String storeName) {
        long currentTimeMillis = System.currentTimeMillis();
        String clientName = AppExecutors.clientName;
        AnalyticsEvents.ServiceName serviceName = AnalyticsEvents.ServiceName.AIS;
        AnalyticsEvents.Operation operation = AnalyticsEvents.Operation.ProductPriceDetails;
        AnalyticsEvents.Event event = new AnalyticsEvents.Event(serviceName, operation, AppStores.valueOf(storeName), currentTimeMillis);
        int ordinal = eventType.ordinal();
        if (ordinal == 0) {
            event.appId = appId;
            event.clientName = clientName;
        } else if (ordinal != 1) {
            if (ordinal == 2 && error != null) {
                event.appId = appId;
                event.clientName = clientName;
                event.error = error;
                event.applyError(error);
            }
        } else if (catalogResponse != null && response != null) {
            event.appId = appId;
            event.clientName = clientName;
            event.response = response;
            event.headers = response.getHeaders() != null ? response.getHeaders() : event.headers;
        }
        AnalyticsHub.instance.track(serviceName, operation, eventType, event);
    }

    @Override
    public final void configure() {
        // Replaces the endpoint with a newly created service; getProductCatalogs calls this only
        // while getService returns null.
        setEndpoint(BaseCloudService.createService(null, "https://ais.adobe.io", "https://ais-stage.adobe.io", "https://ais-stage.adobe.io", CloudServiceType.AdobeCloudServiceTypeAIS));
    }

    public final void getProductCatalogs(String appId, String storeName, SuccessCallback successCallback, Consumer errorCallback, Handler handler) {
        reportCatalogEvent(AnalyticsEvents.EventType.onStart, appId, null, null, null, storeName);
        if (getService() == null) {
            configure();
        }
        // The message queries connectivity and service state again, so it shows their values at
        // the moment it is built. Code 4 marks this early failure.
        if (!ConnectivityMonitor.checkConnectivityOnce() || getService() == null) {
            RestoreError restoreError = new RestoreError(new StringBuilder("getProductCatalogs : network online = ").append(ConnectivityMonitor.checkConnectivityOnce()).append(" service null = ").append(getService() == null).toString(), 4);
            reportCatalogEvent(AnalyticsEvents.EventType.onError, appId, null, restoreError, null, storeName);
            notifyError(restoreError, errorCallback, handler);
            return;
        }
        URL url;
        try {
            // joinUrl makes sure exactly one slash separates the base URL from the path.
            url = new URL(joinUrl("/ais/v3/products", getService().baseUrl.toString()));
        } catch (MalformedURLException e) {
            // An invalid base URL leaves the request unsent.
            return;
        }
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.addHeader("Content-Type", "application/json");
        request.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("store_name", storeName);
        request.queryParams = params;
        // The callback captures the listeners and handler so the response can be reported and
        // delivered on the caller's handler.
        CatalogRequestCallback catalogRequestCallback = new CatalogRequestCallback(this, appId, storeName, errorCallback, successCallback, handler);
        executeRequest(request, catalogRequestCallback, handler);
    }

    /**
     * Requires a configured service; getProductCatalogs checks this before calling.
     */
    public final void executeRequest(HttpRequest request, HttpResponseListener listener, Handler handler) {
        getService().sendRequest(request, listener, handler);
    }
}
