package paywall

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.paywall.AnalyticsHub
import app.paywall.BillingSession
import app.paywall.EnginePair
import app.paywall.PurchaseFlow
import app.storage.BaseProfileException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The paywall's side of the store: the app's own Play Billing connection (BillingSetupListener2
 * keeps its state), the engine's payment process and helper, the prices of the app's products
 * that the price fetch stored, and the masked id of a pending change of Adobe ID. As a process
 * lifecycle observer it holds the store connection while the app is in the foreground.
 */
class GoogleBillingSkuClient(val context: Context) : DefaultLifecycleObserver {
    enum class State { IN_PROGRESS, CONNECTED, ERROR }

    interface PaywallListener {
        fun onPurchaseSuccess(paywallData: EnginePair)
        fun onPurchaseError(payWallException: BaseProfileException)
    }

    interface ProductDataCallback {
        fun onProductDataLoaded()
        fun onProductDataError(error: BaseProfileException)
    }

    val connectionState = MutableStateFlow(State.ERROR)
    private var billingConnection = newConnection()
    val analyticsHub = AnalyticsHub.instance
    val skuCatalog = FireflySkuCatalog()
    private val purchaseHistory = context.getSharedPreferences("com.adobe.firefly.FFUserPurchaseHistory", Context.MODE_PRIVATE)

    /** The engine's payment process, built on first use. */
    val client: PurchaseFlow
        get() {
            BillingSession.instance.setupPaymentEngine(true)
            return BillingSession.instance.paywallProcess
        }

    /** The masked Adobe ID that a CHANGE_ID workflow left (MaskedEmailSaver). */
    val obfuscatedIdFromPreferences: String?
        get() = purchaseHistory.getString("masked_adobe_id", null)

    fun getBillingConnection(): BillingClient = billingConnection

    fun connectToPlayStore() {
        if (connectionState.value == State.ERROR) {
            connectionState.value = State.IN_PROGRESS
            billingConnection.startConnection(BillingSetupListener2(this))
        }
    }

    override fun onStart(owner: LifecycleOwner) = connectToPlayStore()

    /** ends the connection; a closed client cannot connect again, so the next start takes a new one */
    override fun onStop(owner: LifecycleOwner) {
        billingConnection.endConnection()
        billingConnection = newConnection()
        connectionState.value = State.ERROR
    }

    private fun newConnection() = BillingClient.newBuilder(context).setListener { _, _ -> }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()

    /** Whether the price fetch stored a price for every product of the app's catalog. */
    fun hasPriceFor(): Boolean = skuCatalog.skuList.all { purchaseHistory.contains(it + "_price") }

    fun price(sku: String): String? = purchaseHistory.getString(sku + "_price", null)

    fun priceWithoutCurrency(sku: String): Double? = purchaseHistory.getString(sku + "_price_without_currency", null)?.toDoubleOrNull()

    companion object {
        @JvmField
        var connectionRetries = 0
    }
}
