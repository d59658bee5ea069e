/*
 * Implements BillingController on top of the Play Billing client. Requests for purchases, product
 * queries, purchase history and app events are wrapped as runnables and handed to runWhenReady.
 * runOnReady holds them in pendingActions and starts a single connection, and the connection
 * listener runs them once setup succeeds. Purchase results come back through onPurchasesUpdated.
 * It pairs each purchase with the productDetails field, records it, notifies the listener and logs
 * an event. Query results reach handleResult or errorResult, which report a BillingStatus to the
 * caller's callback.
 */
package app.purchase2

import android.app.Activity
import app.billing.BillingController
import app.billing.BillingStateListener
import app.billing.ProductDetails
import app.billing.ProductsCallback
import app.billing.PurchaseCallback
import app.billing.PurchaseEntry
import app.billing.BillingStatus
import app.billing.ProductRecord
import app.billing2.BillingRunnable
import app.analytics.AnalyticsEvents.EventType
import app.analytics.AnalyticsEvents.PurchaseType
import app.common.AppStores
import app.purchase.PurchaseHistoryCallback
import app.tasks.ReviewFlowListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails as ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

class GoogleBillingManager(
    billingUpdateListener: BillingController.PurchaseErrorListener,
    val productMapper: ProductDetailsMapper
) : BillingController(billingUpdateListener), PurchasesUpdatedListener {

    /**
     * Filled by runOnReady, run by BillingConnectionListener after a successful setup, and cleared
     * on failure or disconnect. It is a concurrent queue, so adds can arrive while the main-thread
     * drain is polling.
     */
    val pendingActions = ConcurrentLinkedQueue<Runnable>()
    /**
     * Null until reconnect builds one, and set back to null by reset. runOnReady and
     * queryPurchases dereference it with !!, so it must exist before they are called.
     */
    var billingClient: BillingClient? = null
    /**
     * The product being bought. onPurchasesUpdated pairs every returned purchase with it and logs
     * its id, using "unknown" when it is null.
     */
    var productDetails: ProductDetailsResult? = null

    companion object {
        const val NO_FLAGS = 0
    }

    init {
        storeType = AppStores.GOOGLE
        platform = "ANDROID"
        store = "ANDROID_APP_STORE"
    }

    override fun reconnect() {
        if (!connected || isConnected()) {
            // The client sends purchase updates back to this manager's onPurchasesUpdated and
            // accepts pending one-time purchases.
            billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        }
    }

    override fun reset() {
        super.reset()
        // isConnected is false exactly when a client exists. An existing client is ended and
        // dropped only if it is ready; a client that is not ready is kept.
        if (!isConnected()) {
            if (billingClient!!.isReady()) {
                billingClient!!.endConnection()
                billingClient = null
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        System.currentTimeMillis()
        val productId = productDetails?.productId ?: "unknown"

        // The response code picks the outcome. Code 0 records the purchases, 1 tells the listener
        // the user cancelled, and any other code reports a failure with the product id. Each of
        // the three outcomes is logged below with the same code.
        val purchaseEvent = when (billingResult.responseCode) {
            0 -> {
                // Purchases are recorded only while productDetails is set. With null details
                // nothing is added, but the logged event is still onSuccess.
                purchases?.forEach { purchase ->
                    productDetails?.let {
                        val appStorePurchase = productMapper.mapPurchase(purchase)
                        val appStoreDetails = productMapper.mapProductDetails(it)
                        addPurchase(PurchaseEntry(appStorePurchase, appStoreDetails))
                    }
                }
                EventType.onSuccess
            }
            1 -> {
                (listener as BillingStateListener).onCancel()
                EventType.onCancelled
            }
            else -> {
                (listener as BillingStateListener)
                    .onFailure(productId, billingResult.responseCode)
                EventType.onError
            }
        }

        logPurchaseEvent(purchaseType, purchaseEvent, productId, null, billingResult.responseCode)
    }

    override fun launchPurchaseFlow(
        payWallActivity: Activity,
        appStoreDetails: ProductDetails
    ) {
        // Only details that wrap a billing-library ProductDetails can start a flow. Any other
        // details fail at once with code 4, and nothing is queued.
        if (appStoreDetails.storeDetails !is ProductDetailsResult) {
            (listener as BillingStateListener)
                .onFailure(appStoreDetails.productId, 4)
            return
        }

        // Set before queuing, so the later onPurchasesUpdated logs its event under this purchase
        // type.
        purchaseType = PurchaseType.AppStoreNewPurchase

        runWhenReady(PayWallTask(appStoreDetails, appStoreDetails, payWallActivity, this))
    }

    // True while no billing client has been created.
    override fun isConnected(): Boolean = billingClient == null

    override fun handleAppEvent(params: ReviewFlowListener?) {
        // Queued like the other requests, so it runs only after the client connects.
        runWhenReady(BillingRunnable(1, this, params))
    }

    override fun querySkuDetails(
        productIds: List<String>?,
        billingListener: ProductsCallback
    ) {
        runWhenReady(ProductQueryTask(3, billingListener, this, productIds))
    }

    override fun handleResult(entry: PurchaseHistoryCallback) {
        runWhenReady(PurchaseHistoryTask(3, entry, this))
    }

    /**
     * Called by PurchaseQueryListener2 on the main thread with the merged list. It loads the
     * records and always reports "ok" with status 0.
     */
    fun handleResult(purchases: List<ProductRecord>, callback: PurchaseCallback) {
        loadPurchases(purchases)
        callback.onQueryPurchaseComplete(BillingStatus("ok", 0))
    }

    /**
     * Failure counterpart: passes the client's debug message and response code to the callback
     * unchanged.
     */
    fun errorResult(billingResult: BillingResult, callback: PurchaseCallback) {
        callback.onQueryPurchaseComplete(BillingStatus(billingResult.debugMessage, billingResult.responseCode))
    }

    /**
     * Every call queues its runnable, but only the first call while launched is false starts a
     * connection. Requests made during setup therefore share one startConnection and run in queue
     * order when setup succeeds.
     */
    override fun runOnReady(runnable: Runnable) {
        super.runOnReady(runnable)
        pendingActions.add(runnable)
        if (!launched) {
            launched = true
            billingClient!!.startConnection(
                BillingConnectionListener(
                    this
                )
            )
        }
    }

    /**
     * Queries subscriptions only; results go to PurchaseQueryListener along with target.
     */
    override fun queryPurchases(target: PurchaseCallback) {
        // Runs directly instead of through runWhenReady, so the client must already exist and be
        // connected.
        billingClient!!.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build(),
            PurchaseQueryListener(this, target)
        )
    }

    internal fun queryCountryCodeResult(
        reviewListener: ReviewFlowListener,
        ratingEvent: BillingResult,
        holder: BillingConfig?
    ) {
        // The review listener is called on the main thread with the config's country code, or null
        // when no config came back.
        CoroutineScope(Dispatchers.Main).launch {
            reviewListener.handleReviewError(ratingEvent, holder?.countryCode)
        }
    }
}
