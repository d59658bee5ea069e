/*
 * Base for a store billing client that keeps purchases keyed by product id, reports them to a
 * listener and to analytics, and leaves connecting, querying and launching purchase flows to
 * subclasses. loadPurchases seeds purchaseMap and restoredMap from store records. addPurchase
 * records later purchases and fires callbacks only for product ids it has not seen.
 * logPurchaseEvent builds an analytics event from the shared BillingSession's product data. The
 * listener must be a BillingStateListener, because addPurchase and loadPurchases cast it, and the
 * context is read from AppContextHolder once, at construction.
 */
package app.billing;

import app.analytics.AnalyticsEvents;
import app.common.AppStores;
import app.context.AppContextHolder;
import app.errors.ProductDetailsError;
import app.paywall.AnalyticsHub;
import app.paywall.BillingSession;
import app.paywall.ProductBundle;
import app.paywall.PurchaseFlow;
import app.purchase.PurchaseHistoryCallback;
import app.tasks.ReviewFlowListener;

import android.app.Activity;
import android.content.Context;

import com.adobe.creativesdk.foundation.paywall.ais.dao.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BillingController {

    public String platform;
    public String store;

    /**
     * addPurchase passes this as the event type when it logs a first-seen purchase. It starts as
     * AppStoreNewPurchase, the only type that gets product fields in logPurchaseEvent.
     */
    public AnalyticsEvents.PurchaseType purchaseType;
    public AppStores storeType;
    public boolean connected;
    public boolean launched;
    public final Context context;
    public final PurchaseErrorListener listener;
    /**
     * Keyed by productId, so it holds at most one entry per product.
     */
    public final HashMap<String, PurchaseEntry> purchaseMap;
    /**
     * Filled only by loadPurchases, which does not clear it, so products from earlier loads stay
     * here until reset.
     */
    public final HashMap<String, PurchaseEntry> restoredMap;

    public BillingController(PurchaseErrorListener listener) {
        this.purchaseType = AnalyticsEvents.PurchaseType.AppStoreNewPurchase;
        this.storeType = AppStores.UNKNOWN;
        this.purchaseMap = new HashMap<>();
        this.restoredMap = new HashMap<>();
        this.listener = listener;
        this.platform = "ANDROID";
        this.store = "ANDROID_APP_STORE";
        Context context = AppContextHolder.getInstance().context;
        this.context = context;
    }

    public abstract void reconnect();

    /**
     * Clearing both maps means the next addPurchase for any product counts as new and fires
     * callbacks again.
     */
    public void reset() {
        this.connected = false;
        this.purchaseMap.clear();
        this.restoredMap.clear();
        AnalyticsHub.instance.getClass();
    }

    /**
     * The task runs at once only when isConnected() returns false while the connected field is
     * true. In every other case it goes to runOnReady, and reconnect() is called first when
     * isConnected() returns true.
     */
    public final void runWhenReady(Runnable runnable) {
        if ((!isConnected()) && this.connected) {
            runnable.run();
        } else {
            if (isConnected()) {
                reconnect();
            }
            // The base runOnReady does not invoke the runnable, so a subclass override decides
            // when it runs.
            runOnReady(runnable);
        }
    }

    /**
     * Collects entries whose product id equals one of the given strings. The scan runs once per
     * input string, so a string listed twice adds the same entry twice. Order follows the input
     * list first, then map iteration.
     */
    public final ArrayList<PurchaseEntry> filterBySkus(List<String> skuList) {
        ArrayList<PurchaseEntry> filtered = new ArrayList();
        Iterator<String> skuIter = skuList.iterator();
        while (skuIter.hasNext()) {
            String sku = skuIter.next();
            Iterator<PurchaseEntry> purchaseIter = this.purchaseMap.values().iterator();
            while (purchaseIter.hasNext()) {
                PurchaseEntry entry = purchaseIter.next();
                if (entry.record.productId.equals(sku)) {
                    filtered.add(entry);
                }
            }
        }
        return filtered;
    }

    /**
     * Callbacks and the analytics event fire only the first time a product id is seen. A later
     * entry for the same id replaces the stored one without logging or notifying.
     */
    public final void addPurchase(PurchaseEntry entry) {
        HashMap<String, PurchaseEntry> map = this.purchaseMap;
        ProductRecord record = entry.record;
        if (!map.containsKey(record.productId)) {
            logPurchaseEvent(this.purchaseType, AnalyticsEvents.EventType.onSuccess, record.productId, entry, 0);
            BillingController.PurchaseErrorListener iface = this.listener;
            // This cast throws ClassCastException unless the constructor was given a
            // BillingStateListener.
            BillingStateListener l = (BillingStateListener) iface;
            l.getClass();
            // An already acknowledged record is reported through the listener's outer handler as a
            // ProductDetailsError with code 13, not as a success.
            if (!record.acknowledged) {
                l.callback.onSuccess(entry);
            } else {
                ProductDetailsError error = new ProductDetailsError(" onPurchasesUpdated : purchase already acknowledged", 13);
                l.outer.handleError(l.activity, error);
            }
        } else {
            map.remove(record.productId);
        }
        // This runs on both branches, so the map always ends with the newest entry for the id.
        this.purchaseMap.put(record.productId, entry);
    }

    public abstract void launchPurchaseFlow(Activity activity, ProductDetails productDetails);

    public abstract boolean isConnected();

    /**
     * Nothing is tracked when BillingSession is disabled or has no paywallProcess, because
     * finalProductDetails then stays null.
     */
    public final void logPurchaseEvent(AnalyticsEvents.PurchaseType type, AnalyticsEvents.EventType op, String sku, PurchaseEntry entry, int errId) {
        AnalyticsHub hub = AnalyticsHub.instance;
        hub.getClass();
        BillingSession session = BillingSession.instance;
        session.getClass();
        boolean disabled = BillingSession.isDisabled(null);
        ProductBundle finalProductDetails = null;
        if (!disabled) {
            PurchaseFlow flow = session.paywallProcess;
            if (flow != null) {
                ProductDetails productDetails = BillingSession.instance.productDetails.get(sku);
                Product product = flow.getProductMap().get(sku);
                // When neither store details nor a paywall product exist for the sku, a
                // placeholder with only the sku and a price of -1.0 is used, so the event still
                // names the product.
                if (productDetails == null && product == null) {
                    ProductDetails.ProductDetailsBuilder builder = new ProductDetails.ProductDetailsBuilder(null, sku, null, null, null, -1.0, null, null, null, null, null);
                    ProductDetails pd = new ProductDetails(builder);
                    finalProductDetails = new ProductBundle(pd, null);
                } else {
                    finalProductDetails = new ProductBundle(productDetails, product);
                }
            }
        } else {
            finalProductDetails = null;
        }
        if (finalProductDetails != null) {
            AnalyticsEvents.ServiceName primaryHandler = AnalyticsEvents.ServiceName.APP_STORE;
            long time = System.currentTimeMillis();
            AppStores storeType = this.storeType;
            AnalyticsEvents.Event eventData = new AnalyticsEvents.Event(primaryHandler, type, storeType, time);
            // Only a new purchase gets product fields. onSuccess with a null entry matches none of
            // the branches below and is tracked without product fields.
            if (type == AnalyticsEvents.PurchaseType.AppStoreNewPurchase) {
                // onStart and onCancelled add the id and bundle. onSuccess with an entry also adds
                // the purchase. onError adds the error mapped from errId. unknown adds the id, the
                // bundle, the error and, when present, the purchase.
                AnalyticsEvents.EventType startOp = AnalyticsEvents.EventType.onStart;
                if (op != startOp) {
                    AnalyticsEvents.EventType successOp = AnalyticsEvents.EventType.onSuccess;
                    if (entry == null || op != successOp) {
                        AnalyticsEvents.EventType cancelledOp = AnalyticsEvents.EventType.onCancelled;
                        if (op != cancelledOp) {
                            AnalyticsEvents.EventType errorOp = AnalyticsEvents.EventType.onError;
                            if (op == errorOp) {
                                eventData.productId = sku;
                                eventData.productBundle = finalProductDetails;
                                eventData.error = AnalyticsEvents.Event.errorFor(errId);
                            } else {
                                AnalyticsEvents.EventType unknownOp = AnalyticsEvents.EventType.unknown;
                                if (op == unknownOp) {
                                    eventData.productId = sku;
                                    eventData.productBundle = finalProductDetails;
                                    eventData.error = AnalyticsEvents.Event.errorFor(errId);
                                    if (entry != null) {
                                        eventData.purchase = entry;
                                    }
                                }
                            }
                        } else {
                            eventData.productId = sku;
                            eventData.productBundle = finalProductDetails;
                        }
                    } else {
                        eventData.productId = sku;
                        eventData.productBundle = finalProductDetails;
                        eventData.purchase = entry;
                    }
                } else {
                    eventData.productId = sku;
                    eventData.productBundle = finalProductDetails;
                }
            }
            hub.track(primaryHandler, type, op, eventData);
        }
    }

    public abstract void handleAppEvent(ReviewFlowListener listener);

    public abstract void querySkuDetails(List<String> ids, ProductsCallback listener);

    public abstract void handleResult(PurchaseHistoryCallback callback);

    public void runOnReady(Runnable runnable) {
        AnalyticsHub.instance.getClass();
    }

    public abstract void queryPurchases(PurchaseCallback callback);

    /**
     * While isConnected() returns true, only status 2 is sent to the listener and neither map
     * changes.
     */
    public final void loadPurchases(List<ProductRecord> list) {
        if (isConnected()) {
            BillingController.PurchaseErrorListener iface = this.listener;
            BillingStateListener l = (BillingStateListener) iface;
            l.onStatus(2);
        } else {
            // Only purchaseMap is cleared. Each record gets a separate entry in each map, with no
            // product details, and a repeated productId keeps the last record.
            this.purchaseMap.clear();
            for (ProductRecord record : list) {
                PurchaseEntry entry = new PurchaseEntry(record, null);
                HashMap<String, PurchaseEntry> map = this.purchaseMap;
                map.put(record.productId, entry);

                HashMap<String, PurchaseEntry> map2 = this.restoredMap;
                PurchaseEntry entryInner = new PurchaseEntry(record, null);
                map2.put(record.productId, entryInner);
            }
        }
    }

    /**
     * An empty marker type, which the code here casts to BillingStateListener before use.
     */
    public interface PurchaseErrorListener {
    }
}
