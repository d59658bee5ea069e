/*
 * Runs the paywall engine that BillingSession sets up against Play Billing objects built by hand,
 * with no Play Store reachable. Errors reach the test only through the pay-wall data notification,
 * which the observer collects into errors. Each test waits there for an expected PaymentError.
 * setUp clears the shared singletons and session fields that each test's engine start relies on.
 * The tests cover mapping store product details to prices, an already acknowledged purchase,
 * restore preconditions and the number of cancelled restores tolerated.
 */
package app.paywall

import android.os.Looper
import app.auth.AuthErrorInfo
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.billing.ProductsCallback
import app.billing.PurchaseState
import app.common.AppStores
import app.common.Consumer
import app.network2.ConnectivityMonitor
import app.purchase2.GoogleBillingManager
import app.purchase2.ProductQueryResultHandler
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthKeychain
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.util.Observer
import java.util.concurrent.CopyOnWriteArrayList
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn

/** The paywall engine on the Play Billing controller, the AIS and NGL stand-ins (stubs/server); the Play Store is absent. */
@RunWith(RobolectricTestRunner::class)
class PaywallEngineTest {
    private val session = BillingSession.instance
    /**
     * Copy-on-write because notifications may be posted from other threads while the test thread
     * reads the list.
     */
    private val errors = CopyOnWriteArrayList<BaseProfileException>()
    /**
     * Only events whose info holds an AuthErrorInfo under the Error key add to the list; other
     * payloads are ignored.
     */
    private val observer = Observer { _, event -> ((event as AuthNotificationEvent).info["Error"] as? AuthErrorInfo)?.let { errors += it.error } }

    @Before fun setUp() {
        // The shared monitor and its reference count are reset together, along with the NGL helper
        // and the current store.
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        NglRequestHelper.instance = null
        AppStores.current = null
        session.paywallProcess = null
        session.productDetails.clear()
        session.loadCallback = null
        // The observer is registered before any engine starts, so errors raised during
        // initialization are collected too.
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobePayWallDataNotification, observer)
    }

    @After fun tearDown() = AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobePayWallDataNotification, observer)



    /** Runs the main looper until check holds: store and server answers arrive there. */
    private fun await(check: () -> Boolean) {
        // Each pass idles the main looper so posted work runs; after 20 seconds the assertTrue
        // below fails with whatever state was reached.
        val end = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /** The engine built and connected as the app starts it; the store answers that it is unavailable. */
    private fun startEngine(): PurchaseFlow {
        // paywallProcess is read only after setupPaymentEngine. initialize gets the session's
        // error handler, and startEngine returns only once error code 3 has been collected.
        session.setupPaymentEngine(true)
        val process = session.paywallProcess
        process.initialize(session.errorHandler)
        await { errors.any { it is PaymentError && it.errorCode == 3 } }
        return process
    }

    /**
     * Builds a Purchase from JSON and a signature. The orderId and purchaseToken embed the product
     * id, so each product gets its own values.
     */
    private fun purchase(productId: String, acknowledged: Boolean) = Purchase(
        JSONObject().put("orderId", "GPA.$productId").put("packageName", "com.adobe.firefly").put("productId", productId)
            .put("purchaseToken", "token-$productId").put("acknowledged", acknowledged).put("purchaseState", 0).toString(), "signature")

    private fun storeProduct(productId: String): ProductDetails {
        // Two offers on the monthly plan. The intro offer has a free one-week phase, then 990000
        // micros, which is 0.99, for 3 cycles. The base offer is 4990000 micros, which is 4.99 per
        // month.
        val json = JSONObject().put("productId", productId).put("type", "subs").put("title", "Premium").put("name", "Premium")
            .put("subscriptionOfferDetails", org.json.JSONArray()
                .put(JSONObject().put("offerIdToken", "intro-token").put("basePlanId", "monthly").put("offerId", "intro")
                    .put("pricingPhases", org.json.JSONArray()
                        .put(JSONObject().put("priceAmountMicros", 0).put("formattedPrice", "Free").put("priceCurrencyCode", "USD")
                            .put("billingPeriod", "P1W").put("recurrenceMode", 2).put("billingCycleCount", 1))
                        .put(JSONObject().put("priceAmountMicros", 990000).put("formattedPrice", "$0.99").put("priceCurrencyCode", "USD")
                            .put("billingPeriod", "P1M").put("recurrenceMode", 2).put("billingCycleCount", 3))))
                .put(JSONObject().put("offerIdToken", "base-token").put("basePlanId", "monthly")
                    .put("pricingPhases", org.json.JSONArray().put(JSONObject().put("priceAmountMicros", 4990000).put("formattedPrice", "$4.99")
                        .put("priceCurrencyCode", "USD").put("billingPeriod", "P1M").put("recurrenceMode", 1)))))
        // ProductDetails' String constructor is not public, so reflection makes it accessible and
        // builds the object from the JSON.
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json.toString())
    }

    @Test fun catalogAndStoreDetailsGiveTheActiveProductsWithTheirPrices() {
        StandIn.signIn("paywall-catalog")
        val process = startEngine()
        val monthly = "com.adobe.firefly.mobile499.1mo"
        // The product map comes from the catalog of the paywall-catalog account; both the monthly
        // and yearly ids must be present before the store's answer is fed.
        await { process.productMap.keys == setOf(monthly, "com.adobe.firefly.mobile4999.1yr") }
        // The store's answer to the product query, as the billing library hands it to the listener.
        val listener = ProductsCallback { status, products -> if (status.code == 0) CatalogQueryHandler(process).onSuccess(products) }
        val manager = process.controller.controller() as GoogleBillingManager
        // The handler is called directly with response code 0 and the single monthly product, in
        // place of the billing library's callback.
        ProductQueryResultHandler(0, listener, manager, listOf(monthly))
            .onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(0).build(), mutableListOf(storeProduct(monthly)))
        await { session.productDetails.containsKey(monthly) }
        val details = session.productDetails[monthly]!!
        // The expected mapping takes the price from the base offer, the trial from the free phase,
        // the intro price and cycle count from the paid intro phase, and the token from the intro
        // offer.
        assertEquals(4.99, details.price, 0.0)
        assertEquals("P1W", details.freeTrialPeriod)
        assertEquals(0.99, details.introPrice, 0.0)
        assertEquals("3", details.introCycles)
        assertEquals("intro-token", details.offerToken)
    }

    @Test fun acknowledgedPurchaseIsReportedAsError13() {
        val manager = startEngine().controller.controller() as GoogleBillingManager
        // Details for the same product id are set on the manager before the purchase update
        // arrives.
        manager.productDetails = storeProduct("premium.yearly")
        // A successful update carrying an already acknowledged purchase must produce a
        // PaymentError with code 13.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), listOf(purchase("premium.yearly", true)))
        await { errors.any { it is PaymentError && it.errorCode == 13 } }
    }

    @Test fun restoreNeedsPurchasesAndEveryTokenAmongThePurchasedIds() {
        val process = startEngine()
        // First call: no purchased ids are set yet, so the error whose message contains errorCode
        // : 5 is expected.
        process.restoreWithTokens(listOf("premium.monthly"))
        await { errors.any { it is PaymentError && it.message.contains("errorCode : 5") } }
        process.purchasedProductIds = listOf("premium.monthly")
        // Second call: premium.yearly is not among the purchased ids, so a token mismatch between
        // NGL and the store is expected.
        process.restoreWithTokens(listOf("premium.monthly", "premium.yearly"))
        await { errors.any { it is PaymentError && it.code == PaymentErrorCode.PurchaseTokenMismatchFromNGLAndAppStore } }
    }

    @Test fun cancelledRestoreIsRetriedTwiceThenGivesUp() {
        StandIn.signIn("paywall-restorer")
        val process = startEngine()
        // The store holds a purchase that the account has not claimed: the profile service asks for its restore.
        (process.controller.controller() as GoogleBillingManager).loadPurchases(listOf(
            app.purchase2.ProductDetailsMapper().mapPurchase(purchase("premium.monthly", true))))
        // A Google purchase state followed by prepare must lead to the restore-purchase workflow,
        // which the next wait checks.
        session.onPurchaseStateChanged(PurchaseState(true, AppStores.GOOGLE))
        process.prepare()
        await { process.workflow?.id == com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow.NGLId.RESTORE_PURCHASE }
        // Three cancelled responses, each of which must raise restoreTrials by exactly one, are
        // expected to end in an UnableToRestorePurchase error.
        repeat(3) {
            val before = process.restoreTrials
            process.sendCancelledResponse()
            await { process.restoreTrials == before + 1 }
        }
        await { errors.any { it is PaymentError && it.code == PaymentErrorCode.UnableToRestorePurchase } }
        // The count must be exactly 1, so the give-up error may not be reported more than once.
        assertEquals(1, errors.count { it is PaymentError && it.code == PaymentErrorCode.UnableToRestorePurchase })
    }
}
