/*
 * Routes the paywall's store calls through per-store BillingController objects kept in
 * controllers. create registers a Google controller wired to a BillingStateListener, which reports
 * back through handleError. connect asks each requested store's controller, through runWhenReady,
 * to load owned purchases. fetchProductDetails and launchPurchase go to the controller of
 * AppStores.current. getMatchingDetails and applyPurchases gather purchase entries and copy their
 * product ids into a PurchaseState. When no controller matches the current store, ErrorReporter
 * sends a ProductDetailsError with code 3 to the error listener.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import app.common.AppStores;
import app.common.Consumer;
import app.common.SuccessCallback;
import app.context.AppContextHolder;
import app.errors.ProductDetailsError;
import app.purchase2.GoogleBillingManager;
import app.purchase2.ProductDetailsMapper;
import app.storage.BaseProfileException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one billing controller per store and runs the paywall's store calls through the one for
 * the store that the engine was set up with.
 */
public final class ProductFetcher {
    public final HashMap<AppStores, BillingController> controllers = new HashMap<>();
    public final ArrayList<Object> callbacks = new ArrayList<>();
    public final ArrayList<Consumer> responseListeners = new ArrayList<>();
    /**
     * connect adds each listener only once, checked with contains.
     */
    public final ArrayList<Consumer> stateListeners = new ArrayList<>();
    public final Consumer<BaseProfileException> errorListener;
    public final ErrorReporter errorReporter;

    /**
     * Only create builds instances, so the error reporter always shares this errorListener.
     */
    private ProductFetcher(Consumer<BaseProfileException> errorListener) {
        this.errorListener = errorListener;
        this.errorReporter = new ErrorReporter(errorListener);
    }

    public static ProductFetcher create(EnumSet<AppStores> stores, SuccessCallback<PurchaseEntry> purchaseCallback, Consumer<BaseProfileException> errorListener) {
        ProductFetcher fetcher = new ProductFetcher(errorListener);
        // Only GOOGLE gets a controller. Other stores in the set leave no entry, so connect and
        // getMatchingDetails skip them and controller() throws for them.
        if (stores.contains(AppStores.GOOGLE)) {
            fetcher.controllers.put(AppStores.GOOGLE, new GoogleBillingManager(new BillingStateListener(fetcher, purchaseCallback), new ProductDetailsMapper()));
        }
        return fetcher;
    }

    /**
     * Loads each store's owned purchases; the state tells whether the store answered.
     */
    public void connect(EnumSet<AppStores> stores, SuccessCallback<PurchaseState> stateCallback, Consumer listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
        for (AppStores store : stores) {
            BillingController controller = controllers.get(store);
            if (controller == null) {
                continue;
            }
            controller.runWhenReady(() -> controller.queryPurchases(status -> {
                // A non-zero status goes to listener, but stateCallback still fires with success
                // false. The caller therefore hears a state from each store whose query answers,
                // whatever the outcome.
                if (status.code != 0) {
                    listener.accept(new ProductDetailsError("queryPurchases : " + status.message, status.code));
                }
                stateCallback.onSuccess(new PurchaseState(status.code == 0, store));
            }));
        }
    }

    public void fetchProductDetails(List<String> ids, SuccessCallback<List<ProductDetails>> listener, Consumer errorListener) {
        try {
            controller().querySkuDetails(ids, (status, products) -> {
                if (status.code == 0) {
                    listener.onSuccess(products);
                } else {
                    errorListener.accept(new ProductDetailsError("queryProductDetails : " + status.message, status.code));
                }
            });
        } catch (IllegalAccessException e) {
            // The missing controller is reported with code 3 to the fetcher's own errorListener,
            // not to the errorListener passed to this call.
            errorReporter.report(3);
        }
    }

    /**
     * Throws instead of returning null, so each caller must handle a store without a controller. A
     * null AppStores.current also ends here, because the map holds no null key.
     */
    public BillingController controller() throws IllegalAccessException {
        BillingController controller = controllers.get(AppStores.getCurrent());
        if (controller == null) {
            throw new IllegalAccessException("billingManagerMap not holding AppStore with which CSDK was initialized");
        }
        return controller;
    }

    public Context context() {
        return AppContextHolder.getInstance().context;
    }

    /**
     * The name of the engine's store, as the AIS and NGL services take it.
     */
    public String getCountryCode() {
        // For example GOOGLE; null before a store has been set.
        AppStores store = AppStores.getCurrent();
        return store == null ? null : store.name();
    }

    /**
     * Collects the purchase entries cached in each listed store's controller. Stores without a
     * controller add nothing, and an empty set gives an empty list.
     */
    public List<PurchaseEntry> getMatchingDetails(EnumSet<AppStores> stores) {
        ArrayList<PurchaseEntry> entries = new ArrayList<>();
        for (AppStores store : stores) {
            BillingController controller = controllers.get(store);
            if (controller != null) {
                entries.addAll(controller.purchaseMap.values());
            }
        }
        return entries;
    }

    /**
     * Replaces the state's list with the purchases' product ids in order. Duplicates are kept, and
     * an empty purchase list leaves an empty id list.
     */
    public static void applyPurchases(List<PurchaseEntry> purchases, PurchaseState state) {
        ArrayList<String> ids = new ArrayList<>();
        for (PurchaseEntry entry : purchases) {
            ids.add(entry.record.productId);
        }
        state.activeProductIds = ids;
    }

    public void launchPurchase(Activity activity, ProductDetails details) {
        try {
            BillingController controller = controller();
            ((BillingStateListener) controller.listener).activity = activity;
            controller.launchPurchaseFlow(activity, details);
        } catch (IllegalAccessException e) {
            errorReporter.report(3);
        }
    }

    /**
     * activity is not used here; only the error reaches the listener.
     */
    public void handleError(Activity activity, BaseProfileException error) {
        errorListener.accept(error);
    }

    public static final class ErrorReporter {
        public final Consumer<BaseProfileException> errorListener;

        public ErrorReporter(Consumer<BaseProfileException> errorListener) {
            this.errorListener = errorListener;
        }

        /**
         * The message is fixed, so code is the only thing that differs between reports.
         */
        public void report(int code) {
            errorListener.accept(new ProductDetailsError("billingManagerMap not holding AppStore with which CSDK was initialized", code));
        }
    }
}
