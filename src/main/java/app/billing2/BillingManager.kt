/*
 * Drives store purchases through the client held in billingClient and reports outcomes to the
 * BillingStateListener behind listener. Purchase, query and history requests are wrapped as
 * runnables and handed to runWhenReady. runOnReady keeps each runnable in pendingRunnables and, on
 * its first call, passes a GoogleBillingSkuClient to the client's d method. PurchaseLaunchTask
 * stores the chosen SkuDetails in skuDetails before starting the flow on the main thread. e later
 * reads that field to map returned purchases and to name the product in logs and failure
 * callbacks. In the shown code only reconnect assigns a client, and runOnReady, notifyListener and
 * the launch task all dereference it with !!, so a null client throws there.
 */
package app.billing2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.billing.BillingController
import app.billing.BillingStateListener
import app.billing.ProductDetails
import app.billing.ProductRecord
import app.billing.PurchaseCallback
import app.billing.PurchaseEntry
import app.billing.PurchaseListener
import app.paywall.BillingSession
import app.sync.BillingCallbacks
import app.tasks.ReviewFlowListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.a_2
import events.PurchaseEvent
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import util.StringResources

class BillingManager(
    listener: BillingController.PurchaseErrorListener?,
    private val purchaseMapper: BillingDataConverter
) : BillingController(listener),
	G4.j_2 {

    /**
     * Product of the most recently launched purchase. It is set by PurchaseLaunchTask and read by
     * e to convert purchases and to label log entries and failures.
     */
    var skuDetails: SkuDetails? = null
    var billingClient: G4.b_2? = null
    /**
     * Every runnable passed to runOnReady is appended here, and ConcurrentLinkedQueue accepts
     * additions from several threads without locking.
     */
    val pendingRunnables = ConcurrentLinkedQueue<Runnable>()

    companion object {
        const val TAG_LOG = 0

        /**
         * Returns whether [code] is one of the billing response codes 3, 6, -1, 12 or 2.
         */
        @JvmStatic
        fun isRetryableResponse(manager: BillingManager, code: Int): Boolean {
            return code == 3 || code == 6 || code == -1 || code == 12 || code == 2
        }
    }

    init {
        storeType = BillingSession.StoreType.ANDROID
        platform = "ANDROID"
        store = "ANDROID_APP_STORE"
    }

    override fun reconnect() {
        // The held client is kept only when the connected flag is set and a client exists. In
        // every other case a new client is built, replacing any held one.
        if (connected && (!isConnected())) {
            return
        }
        val ctx = context
        val builder = G4.a_2.a_3(ctx)
		builder.c = this
		builder.a = StringResources(3)
        billingClient = builder.a()
    }

    override fun reset() {
        super.reset()
        // The client is released only when one is held and its b() returns true. Clearing the
        // field afterwards lets reconnect build a fresh one.
        if (!isConnected() && billingClient!!.b()) {
            billingClient!!.a()
            billingClient = null
        }
    }

    override fun e(billingResult: a_2?, purchases: MutableList<Purchase>?) {
		System.currentTimeMillis()
        // On status 0 with a stored product, each returned purchase is converted and queued with
        // that product, and a null list queues a history query instead. With no stored product, a
        // non-null list is left unhandled.
        if (billingResult!!.a == 0) {
            if (skuDetails != null) {
                if (purchases != null) {
                    for (purchase in purchases) {
                        val record = purchaseMapper.toProductRecord(purchase)
                        val details = purchaseMapper.toProductDetails(skuDetails)
                        queuePurchase(record, details)
                    }
                } else {
                    handleResult(BillingUpdateListener(this))
                }
            } else if (purchases == null) {
                handleResult(BillingUpdateListener(this))
            }
        } else if (billingResult.a == 1) {
            val details = skuDetails
            logPurchaseEvent(
                purchaseType,
                PurchaseEvent.Status.onCancelled,
                if (details != null) details.a() else "unknown",
                null,
                billingResult.a
            )
			(listener as BillingStateListener).onPurchaseCancelled()
        } else {
            val details = skuDetails
            logPurchaseEvent(
                purchaseType,
                PurchaseEvent.Status.onError,
                if (details != null) details.a() else "unknown",
                null,
                billingResult.a
            )
            val code = billingResult.a
            val failedDetails = skuDetails
			(listener as BillingStateListener).onPurchaseFailed(
				if (failedDetails != null) failedDetails.a() else "UNKNOWN",
				code
			)
        }
    }

	public override fun <T> launchPurchaseFlow(activity: Activity?, productDetails: ProductDetails<T>) {
        val product = productDetails.product
        val sku = product as? SkuDetails
        // A product that is not a SkuDetails fails at once with code 4, and nothing is queued.
        if (sku == null) {
			(listener as BillingStateListener).onPurchaseFailed(productDetails.productId, 4)
            return
        }
        purchaseType = PurchaseEvent.PurchaseType.AppStoreNewPurchase
        runWhenReady(PurchaseLaunchTask(productDetails, activity, productDetails))
    }

    // true while no billing client is held
    override fun isConnected(): Boolean {
        return billingClient == null
    }

    override fun handleAppEvent(reviewListener: ReviewFlowListener) {
        runWhenReady(BillingRunnable(0, this, reviewListener))
    }

    override fun querySkuDetails(list: List<String>, purchaseListener: PurchaseListener) {
        runWhenReady(QuerySubsRunnable(this, list, 3, purchaseListener))
    }

	override fun handleResult(callbacks: BillingCallbacks?) {
        runWhenReady(QueryHistoryRunnable(this, 3, callbacks))
    }

    /**
     * The launched flag lets only the first call hand a GoogleBillingSkuClient to the client.
     * Later calls only add to the queue.
     */
    override fun runOnReady(runnable: Runnable?) {
        super.runOnReady(runnable)
        pendingRunnables.add(runnable!!)
        if (!launched) {
            launched = true
            billingClient!!.d(GoogleBillingSkuClient(this))
        }
    }

	override fun notifyListener(callback: PurchaseCallback) {
        // Passes the fixed product type "subs" together with a handler that wraps the callback.
        billingClient!!.p("subs", AbpProfileHandler(this, callback))
    }

    fun queuePurchase(record: ProductRecord, productDetails: ProductDetails<SkuDetails>) {
        addPurchase(PurchaseEntry(record, productDetails))
    }

    /**
     * Its call site passes the same ProductDetails twice: one copy supplies the product and the
     * other supplies the product id on failure.
     */
    private inner class PurchaseLaunchTask(
        private val orgSkuDetails: ProductDetails<*>,
        private val activity: Activity?,
        private val skuDetails: ProductDetails<*>
    ) : Runnable {

        override fun run() {
            // Both a product and an activity are required. Otherwise the failure is reported with
            // code 105 and no flow starts.
            if (orgSkuDetails.product != null && activity != null) {
                this@BillingManager.skuDetails = orgSkuDetails.product as SkuDetails?
                val params = G4.e_2.a()
                val details = this@BillingManager.skuDetails
                // The flow parameters carry a one-element list holding the stored product.
                val list = ArrayList<SkuDetails?>()
                list.add(details)
                params.b = list
                val flowParams = params.a()
				System.currentTimeMillis()
                logPurchaseEvent(
                    purchaseType,
                    PurchaseEvent.Status.onStart,
                    this@BillingManager.skuDetails!!.a(),
                    null,
                    0
                )
                // Posting to the main looper makes the client's f run on the main thread, whatever
                // thread runs this task.
                Handler(Looper.getMainLooper()).post(
                    Runnable {
                        billingClient!!.f(
                            activity,
                            flowParams
                        )
                    }
                )
                return
            }
			(listener as BillingStateListener).onPurchaseFailed(
				skuDetails.productId,
				105
			)
        }
    }
}
