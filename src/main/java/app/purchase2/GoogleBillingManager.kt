package app.purchase2

import android.app.Activity
import app.billing.BillingController
import app.billing.BillingStateListener
import app.billing.ProductDetails
import app.billing.ProductsCallback
import app.billing.PurchaseCallback
import app.billing.PurchaseEntry
import app.purchase2.PurchaseQueryListener
import app.billing2.BillingClientFactory
import app.billing2.BillingClientListener
import app.billing2.BillingClientWrapper
import app.billing2.ComponentHolder
import app.billing2.ProductDetailsResult
import app.billing2.PurchaseFlowParams
import app.billing2.QueryParams
import app.billing2.BillingRunnable
import app.common.PurchaseManagerEntry
import app.components.ComponentResult
import app.login.PurchaseManager
import app.paywall.PaywallAnalytics.PurchaseResult
import app.paywall.PaywallAnalytics.PurchaseType
import app.resources.StringResources
import app.tasks.ReviewFlowListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

class GoogleBillingManager(
    billingUpdateListener: BillingController.PurchaseErrorListener,
    val purchaseMapper: ProductDetailsMapper
) : BillingController(billingUpdateListener), BillingClientListener {

    /**
     * Runnables queued by runOnReady. BillingConnectionListener runs them once setup succeeds and
     * clears them on failure or disconnect.
     */
    val pendingActions = ConcurrentLinkedQueue<Runnable>()
    var billingClient: BillingClientWrapper? = null
    var productDetails: ProductDetailsResult? = null

    companion object {
        const val NO_FLAGS = 0
    }

    init {
        storeType = PurchaseManager.Platform.ANDROID
        platform = "ANDROID"
        store = "ANDROID_APP_STORE"
    }

    override fun reconnect() {
        // isConnected() is true only while billingClient is null, so a client is built when not
        // connected or when none exists.
        if (!connected || isConnected()) {
            val builder = BillingClientFactory.Builder(context)
            builder.listener = this
            builder.options = StringResources(3)
            billingClient = builder.build()
        }
    }

    override fun reset() {
        super.reset()
        // !isConnected() means a client exists, so the !! below holds; it is ended and dropped
        // only if ready.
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

        // Code 0 records purchases, 1 reports cancellation, any other code reports failure with
        // that code; every branch then notifies with its result.
        val purchaseEvent = when (billingResult.responseCode) {
            0 -> {
                // Purchases are recorded only while productDetails is set; a null list on success
                // records nothing.
                purchases?.forEach { purchase ->
                    productDetails?.let {
                        val appStorePurchase = purchaseMapper.mapPurchase(purchase)
                        val appStoreDetails = purchaseMapper.mapProductDetails(it)
                        addPurchase(PurchaseEntry(appStorePurchase, appStoreDetails))
                    }
                }
                PurchaseResult.onSuccess
            }
            1 -> {
                (listener as BillingStateListener).onCancel()
                PurchaseResult.onCancelled
            }
            else -> {
                (listener as BillingStateListener)
                    .onFailure(productId, billingResult.responseCode)
                PurchaseResult.onError
            }
        }

        notifyListener(purchaseType, purchaseEvent, productId, null, billingResult.responseCode)
    }

    override fun <T> launchPurchaseFlow(
        payWallActivity: Activity,
        appStoreDetails: ProductDetails<T>
    ) {
        // Details not backed by ProductDetailsResult fail at once with code 4, and no flow is
        // queued.
        if (appStoreDetails.storeDetails !is ProductDetailsResult) {
            (listener as BillingStateListener)
                .onFailure(appStoreDetails.productId, 4)
            return
        }

        // Set before queueing so onPurchasesUpdated reports this purchase type.
        purchaseType = PurchaseType.AppStoreNewPurchase

        runWhenReady(Runnable {
            startPurchaseFlow(
                payWallActivity,
                PurchaseFlowParams(appStoreDetails.storeDetails as ProductDetailsResult)
            )
        })
    }

    private fun startPurchaseFlow(
        payWallActivity: Activity,
        flowParams: PurchaseFlowParams
    ) {
        // launchBillingFlow is invoked on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            billingClient!!.launchBillingFlow(payWallActivity, flowParams)
        }
    }

    // True while no billing client has been created.
    override fun isConnected(): Boolean = billingClient == null

    override fun handleAppEvent(params: ReviewFlowListener?) {
        runWhenReady(BillingRunnable(1, this, params))
    }

    override fun querySkuDetails(
        productIds: List<String>?,
        billingListener: ProductsCallback?
    ) {
        runWhenReady(ProductQueryRunnable(3, billingListener, this, productIds))
    }

    override fun handleResult(entry: PurchaseManagerEntry?) {
        val queryListener = entry as PurchaseQueryListener?
        runWhenReady(PurchaseQueryRunnable(3, queryListener, this))
    }

    /**
     * Every runnable is queued, but only a call made while no attempt is in flight starts a
     * connection; later calls wait for the same setup callback.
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
     * Queries subscriptions only; results go to BillingSetupCoroutineListener along with target.
     */
    override fun queryPurchases(target: PurchaseCallback) {
        billingClient!!.queryPurchasesAsync(
            QueryParams.Builder()
                .apply { productType = "subs" }
                .build()
                .productType,
            BillingSetupCoroutineListener(this, target)
        )
    }

    internal fun queryCountryCodeResult(
        reviewListener: ReviewFlowListener,
        ratingEvent: ComponentResult,
        holder: ComponentHolder?
    ) {
        // A null holder passes a null country code.
        CoroutineScope(Dispatchers.Main).launch {
            reviewListener.handleReviewError(ratingEvent, holder?.countryCode as String?)
        }
    }
}
