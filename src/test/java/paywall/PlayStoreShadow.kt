/*
 * Replaces Google Play Billing's client in Robolectric tests: a shadow of BillingClient.Builder
 * makes build() return PlayStoreClient, which answers each call from the PlayStore object. Answers
 * are posted to the main looper, so listeners run only when a test idles it. A purchase takes two
 * steps: launchBillingFlow only records a sheet with the product and the app's
 * PurchasesUpdatedListener, and PlayStore.confirmPurchase later adds the purchase to owned and
 * calls that listener. PlayStore is process-wide state that tests set before opening screens and
 * clear with reset().
 */
package paywall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * The Play Store's side of the billing library, for the tests: the builder gives a client whose calls the store
 * ([PlayStore]) answers on the main looper, handing its answers to the code's own listeners as the library would.
 */
@Implements(BillingClient.Builder::class)
class PlayStoreShadow {
    /**
     * RealObject is the builder instance whose build() is shadowed, so its private fields can be
     * read.
     */
    @RealObject lateinit var real: BillingClient.Builder

    /**
     * The builder's PurchasesUpdatedListener is found by field type, not by name, and read by
     * reflection; it is null if the app set none, and launchBillingFlow's !! would then throw.
     */
    @Implementation fun build(): BillingClient = PlayStoreClient(BillingClient.Builder::class.java.declaredFields
        .first { it.type == PurchasesUpdatedListener::class.java }.apply { isAccessible = true }.get(real) as PurchasesUpdatedListener?)
}

/** A billing client whose far end is [PlayStore]. */
class PlayStoreClient(private val purchases: PurchasesUpdatedListener?) : BillingClient() {
    /**
     * ready is true only after a startConnection that read setupCode 0, and false again after
     * endConnection; the purchase query checks it.
     */
    private var ready = false
    /**
     * Each answer goes through a new Handler on the main looper, so listeners run on the main
     * thread and never inside the calling method.
     */
    private fun answer(block: () -> Unit) { Handler(Looper.getMainLooper()).post(block) }

    override fun startConnection(listener: BillingClientStateListener) = answer {
        // setupCode is read when the posted answer runs, not when startConnection is called, so a
        // test must set it before the looper is idled.
        ready = PlayStore.setupCode == 0
        listener.onBillingSetupFinished(PlayStore.result(PlayStore.setupCode))
    }
    override fun endConnection() { ready = false }
    override fun isReady() = ready
    /**
     * 2 and 0 are the library's CONNECTED and DISCONNECTED connection states.
     */
    override fun getConnectionState() = if (ready) 2 else 0
    /**
     * Every feature is reported supported.
     */
    override fun isFeatureSupported(feature: String) = PlayStore.result(0)
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        answer { listener.onQueryPurchasesResponse(PlayStore.result(if (ready) 0 else -1), if (ready) PlayStore.owned.toList() else emptyList()) }
    /**
     * The type-string overload builds the params and delegates, so both overloads answer the same
     * way.
     */
    override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) = queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), listener)
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) = answer {
        // The requested product IDs are read from the params by reflection.
        val ids = (params.javaClass.getMethod("zza").invoke(params) as List<*>).map { it!!.javaClass.getMethod("zza").invoke(it) as String }
        // IDs outside catalog are dropped, so an unknown product gives code 0 with an empty list
        // rather than an error.
        listener.onProductDetailsResponse(PlayStore.result(0), ids.filter { it in PlayStore.catalog }.map { PlayStore.details(it) }.toMutableList())
    }
    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = answer {
        // BillingConfig is built through its private String constructor, so every config answer
        // gives country US.
        listener.onBillingConfigResponse(PlayStore.result(0), BillingConfig::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance("""{"countryCode":"US"}"""))
    }
    /** The purchase sheet opens; the user's confirmation is [PlayStore.confirmPurchase]. */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The params' product list is read by reflection and must hold exactly one entry; single()
        // throws otherwise.
        val product = (params.javaClass.getMethod("zzh").invoke(params) as List<*>).single()!!
        // The ProductDetails inside that entry is found by field type, and its productId is paired
        // with the app's listener for confirmPurchase.
        PlayStore.sheets += (product.javaClass.declaredFields.first { it.type == ProductDetails::class.java }
            .apply { isAccessible = true }.get(product) as ProductDetails).productId to purchases!!
        // Code 0 only means the sheet opened; the purchase result comes through the listener after
        // confirmPurchase.
        return PlayStore.result(0)
    }
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        answer { listener.onAcknowledgePurchaseResponse(PlayStore.result(0)) }
    /**
     * This and the other empty async methods below never call their listeners.
     */
    override fun consumeAsync(p0: com.android.billingclient.api.ConsumeParams, p1: com.android.billingclient.api.ConsumeResponseListener) {}
    /**
     * -2 is FEATURE_NOT_SUPPORTED, the answer of all three dialog calls.
     */
    override fun showAlternativeBillingOnlyInformationDialog(p0: Activity, p1: com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener) = PlayStore.result(-2)
    override fun showExternalOfferInformationDialog(p0: Activity, p1: com.android.billingclient.api.ExternalOfferInformationDialogListener) = PlayStore.result(-2)
    override fun showInAppMessages(p0: Activity, p1: com.android.billingclient.api.InAppMessageParams, p2: com.android.billingclient.api.InAppMessageResponseListener) = PlayStore.result(-2)
    override fun createAlternativeBillingOnlyReportingDetailsAsync(p0: com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener) {}
    override fun createExternalOfferReportingDetailsAsync(p0: com.android.billingclient.api.ExternalOfferReportingDetailsListener) {}
    override fun isAlternativeBillingOnlyAvailableAsync(p0: com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener) {}
    override fun isExternalOfferAvailableAsync(p0: com.android.billingclient.api.ExternalOfferAvailabilityListener) {}
    override fun queryPurchaseHistoryAsync(p0: com.android.billingclient.api.QueryPurchaseHistoryParams, p1: com.android.billingclient.api.PurchaseHistoryResponseListener) {}
    override fun queryPurchaseHistoryAsync(p0: String, p1: com.android.billingclient.api.PurchaseHistoryResponseListener) {}
    override fun querySkuDetailsAsync(p0: com.android.billingclient.api.SkuDetailsParams, p1: com.android.billingclient.api.SkuDetailsResponseListener) {}
}

/** The tests' Play Store: the app's two plans, the store account's purchases, the open purchase sheets. */
object PlayStore {
    /** The answer to startConnection: 0 OK, 3 BILLING_UNAVAILABLE. */
    @Volatile var setupCode = 0
    /**
     * Copy-on-write lists can be iterated or copied while another step appends or removes, without
     * ConcurrentModificationException.
     */
    val owned = CopyOnWriteArrayList<Purchase>()
    /**
     * Each open sheet is a product ID with the listener to notify; confirmPurchase takes the
     * oldest first.
     */
    val sheets = CopyOnWriteArrayList<Pair<String, PurchasesUpdatedListener>>()
    /** productId -> (formatted price, micros, period) */
    val catalog = mapOf(
        "com.adobe.firefly.mobile499.1mo" to Triple("$4.99", 4_990_000L, "P1M"),
        "com.adobe.firefly.mobile4999.1yr" to Triple("$49.99", 49_990_000L, "P1Y"))

    fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    fun details(id: String): ProductDetails {
        // catalog[id]!! throws for an ID outside the catalog.
        val (formatted, micros, period) = catalog[id]!!
        // One offer whose base plan ID is the lowercased period, e.g. p1m for the monthly plan,
        // with one pricing phase at the catalog's micros, e.g. 4_990_000 for $4.99, in USD.
        val json = JSONObject().put("productId", id).put("type", "subs").put("title", "Premium").put("name", "Premium")
            .put("description", "Premium plan").put("packageName", "com.adobe.firefly")
            .put("subscriptionOfferDetails", JSONArray().put(JSONObject().put("offerIdToken", "offer-$id").put("basePlanId", period.lowercase())
                .put("offerTags", JSONArray()).put("pricingPhases", JSONArray().put(JSONObject().put("priceAmountMicros", micros)
                    .put("formattedPrice", formatted).put("priceCurrencyCode", "USD").put("billingPeriod", period).put("recurrenceMode", 1)))))
        // ProductDetails is built through its private String constructor from this JSON.
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json.toString())
    }

    /**
     * orderId is GPA. followed by the token, with the current time and auto-renewing set;
     * acknowledged defaults to true for purchases a test puts in owned beforehand.
     */
    fun purchase(id: String, token: String, acknowledged: Boolean = true) = Purchase(JSONObject().put("orderId", "GPA.$token").put("packageName", "com.adobe.firefly")
        .put("productId", id).put("productIds", JSONArray().put(id)).put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", token)
        .put("acknowledged", acknowledged).put("purchaseState", 0).put("autoRenewing", true).toString(), "signature")

    /** The user confirms the open purchase sheet: the store hands the purchase to the client's listener. */
    fun confirmPurchase(token: String) {
        // removeAt(0) throws IndexOutOfBoundsException if no sheet is open, so a test must await
        // PlayStore.sheets first.
        val (id, listener) = sheets.removeAt(0)
        val purchase = purchase(id, token, acknowledged = false)
        // The purchase joins owned before the listener runs, so a purchase query started from the
        // listener already sees it.
        owned += purchase
        // Unlike the client's answers, this calls the listener directly on the calling thread, not
        // through the main looper.
        listener.onPurchasesUpdated(result(0), listOf(purchase))
    }

    /**
     * setupCode returns to 0 so the next test's connection succeeds.
     */
    fun reset() { owned.clear(); sheets.clear(); setupCode = 0 }
}
