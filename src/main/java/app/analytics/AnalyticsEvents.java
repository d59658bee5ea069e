/*
 * Gathers the enums that name a paywall call's service, operation, purchase kind and stage, and
 * Event, which records one call. Event's four identifying values are fixed when it is created, and
 * the rest are filled in as the call progresses.
 */
package app.analytics;

import app.auth.HttpResponse;
import app.billing.PurchaseEntry;
import app.common.AppStores;
import app.errors.ProductDetailsError;
import app.paywall.ProductBundle;
import app.storage.BaseProfileException;
import app.util.ComposeSkipper;

import java.util.List;
import java.util.Map;

/**
 * The paywall's analytics events: store and service calls, each with its stage and what it carried.
 */
public final class AnalyticsEvents {

    public enum ServiceName { AIS, APP_STORE }

    public enum Operation { ClaimPurchase, ProductPriceDetails }

    public enum PurchaseType { AppStoreNewPurchase }

    public enum EventType { onStart, onSuccess, onError, onCancelled, unknown }

    public static final class Event {
        /**
         * service and operation are typed as any enum, so callers may pass enums other than
         * ServiceName and Operation.
         */
        public final Enum<?> service;
        public final Enum<?> operation;
        public final AppStores store;
        public final long time;
        public String appId;
        public String clientName;
        public String productId;
        public ProductBundle productBundle;
        public PurchaseEntry purchase;
        public boolean isRestore;
        public BaseProfileException error;
        public HttpResponse response;
        public Map<String, List<String>> headers;

        public Event(Enum<?> service, Enum<?> operation, AppStores store, long time) {
            this.service = service;
            this.operation = operation;
            this.store = store;
            this.time = time;
        }

        public static ProductDetailsError errorFor(int code) {
            return new ProductDetailsError(ComposeSkipper.codeName(code), code);
        }

        /**
         * Also copies the exception's response, so after this call response is the one the error
         * carries, replacing any response set before.
         */
        public void applyError(BaseProfileException error) {
            this.error = error;
            this.response = error.response;
        }
    }
}
