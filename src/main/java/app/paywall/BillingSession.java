package app.paywall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.billing.PaymentError;
import app.billing.PaymentErrorCode;
import app.billing.ProductDetails;
import app.billing.PurchaseState;
import app.common.AppStores;
import app.common.Consumer;
import app.common.SuccessCallback;
import app.errors.ProductDetailsError;
import app.storage.BaseProfileException;

import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The paywall engine's session: it builds the payment processes, keeps the store's product details
 * and hands results and errors on to the callbacks of the app's pending request.
 */
public final class BillingSession {
    public static final BillingSession instance = new BillingSession();

    public PurchaseFlow paywallProcess;
    public PurchaseFlow subscriptionProcess;
    public PurchaseFlow secondaryProcess;
    public boolean isAppStoreFlow;
    public NglProfile profile;
    public final ConcurrentHashMap<String, ProductDetails> productDetails = new ConcurrentHashMap<>();
    public final ArrayList<Object> callbacks = new ArrayList<>();
    public final Consumer<BaseProfileException> errorHandler = new ErrorCallback(this);
    public Consumer<BaseProfileException> restoreCallback;
    public SuccessCallback<EnginePair> payWallDataCallback;
    public SuccessCallback<Object> successCallback;
    public SuccessCallback<Object> cancelCallback;
    public Consumer<BaseProfileException> errorCallback;
    public SuccessCallback<Object> pendingSuccessCallback;
    public Consumer<BaseProfileException> pendingErrorCallback;
    public Object requestData;
    public SuccessCallback<ProductLoadResult> loadCallback;

    /**
     * Sets the engine up with the Google store and builds the main payment process once: the
     * store-driven one, or the subscription one, whose store is reached only through the profile
     * service.
     */
    public void setupPaymentEngine(boolean appStore) {
        if (paywallProcess != null) {
            return;
        }
        AppStores.setCurrent(AppStores.GOOGLE);
        SuccessCallback<Object> toApp = value -> {
            if (successCallback != null) {
                successCallback.onSuccess(value);
            }
        };
        if (appStore) {
            paywallProcess = new AppStorePaywallProcess((SuccessCallback) new ResultHandler(0, this), (SuccessCallback) toApp, (SuccessCallback) new WorkflowReceivedHandler(0, this), (SuccessCallback) new ClaimPurchaseHandler(0, this), (SuccessCallback) new PurchaseDoneHandler(this), (SuccessCallback) toApp, (SuccessCallback) new PayWallDoneHandler(this), errorHandler);
        } else {
            paywallProcess = new SubscriptionPaywallProcess((SuccessCallback) new ResultHandler(0, this), (SuccessCallback) toApp, (SuccessCallback) new WorkflowReceivedHandler(0, this), (SuccessCallback) new ClaimPurchaseHandler(0, this), (SuccessCallback) new PurchaseDoneHandler(this), (SuccessCallback) toApp, (SuccessCallback) new PayWallDoneHandler(this), errorHandler);
        }
    }

    /**
     * Loads the catalog and the store's details of its products; callback gets both once the store
     * has answered.
     */
    public void loadProducts(List<String> ids, SuccessCallback<ProductLoadResult> callback, Consumer<BaseProfileException> errorListener) {
        loadCallback = callback;
        setupPaymentEngine(true);
        if (ids != null) {
            paywallProcess.setProductIds(ids);
        }
        paywallProcess.initialize(errorListener);
    }

    /** The callback hears each load; it is released once a load holds both the catalog and the store's details. */
    public void onProductsLoaded(ProductLoadResult result) {
        SuccessCallback<ProductLoadResult> callback = loadCallback;
        if (callback != null) {
            if (result.getResults().size() == 2) {
                loadCallback = null;
            }
            callback.onSuccess(result);
        }
    }

    public void onPurchaseStateChanged(PurchaseState state) {
        if (state.success && paywallProcess != null) {
            paywallProcess.onStateChanged(state);
        }
    }

    public void onProfileUpdated(NglProfile profile) {
        this.profile = profile;
    }

    /**
     * Fails the pending restore, which is over with its first error. The app hears of it on the main looper after what
     * the engine posted before, such as the workflow's data.
     */
    public void reportRestoreError(BaseProfileException error) {
        Consumer<BaseProfileException> callback = restoreCallback;
        if (callback != null) {
            restoreCallback = null;
            new Handler(Looper.getMainLooper()).post(() -> callback.accept(error));
        }
    }

    /**
     * A purchase that the user cancelled in the store ends the flow.
     */
    public boolean isFinalError(BaseProfileException error) {
        return error instanceof ProductDetailsError && ((ProductDetailsError) error).errorCode == 1;
    }

    public void recordError(PaymentError error) {
        Log.e("BillingSession", String.valueOf(error.getDescription()));
    }

    /**
     * Nothing is tracked until the engine has its store.
     */
    public static boolean isDisabled(BillingSession session) {
        return AppStores.getCurrent() == null;
    }

    /**
     * Only a report after which the flow goes on keeps the app's callback for later results.
     */
    public static boolean shouldReleaseCallback(BaseProfileException error) {
        return !(error instanceof PaymentError && ((PaymentError) error).code == PaymentErrorCode.RestoreNotApplicableToBeCalledByClientApp);
    }

    /**
     * Starts the store purchase of productId from activity on the main payment process; the result
     * reaches the app's callbacks.
     */
    public void makePaymentFor(Activity activity, String productId) {
        setupPaymentEngine(true);
        paywallProcess.startPayment(activity, productId, true);
    }
}
