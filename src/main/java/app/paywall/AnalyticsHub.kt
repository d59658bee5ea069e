package app.paywall

import app.analytics.AnalyticsEvents
import app.common.Consumer
import app.common.SuccessCallback
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import com.adobe.creativesdk.foundation.paywall.ais.dao.AISProductCatalogResponse

/**
 * The paywall's helper for the app: it keeps the fetched catalog and the app's data callback,
 * starts price fetches and sends the paywall's analytics events.
 */
object AnalyticsHub {
    @JvmField
    val instance: AnalyticsHub = this
    var productCatalog: AISProductCatalogResponse? = null
    var dataCallback: SuccessCallback<EnginePair>? = null
    var pendingRequest: Any? = null

    fun track(service: Enum<*>, operation: Enum<*>, type: AnalyticsEvents.EventType, event: AnalyticsEvents.Event) {
        val analyticsEvent = AnalyticsEvent("paywall")
        analyticsEvent.addParam("event.subtype", service.name)
        analyticsEvent.setAction(operation.name)
        analyticsEvent.setLabel(type.name)
        event.store?.let { analyticsEvent.addParam("event.store", it.name) }
        event.productId?.let { analyticsEvent.addParam("event.value", it) }
        event.appId?.let { analyticsEvent.addParam("app.id", it) }
        event.error?.let { analyticsEvent.addParam("event.error_desc", it.description ?: "") }
        analyticsEvent.send()
    }

    /**
     * Connects the engine's store and hands the store's details of skuList to success.
     */
    @JvmStatic
    fun fetchPrices(skuList: List<String>, success: WorkflowReceivedHandler, error: Consumer<*>) {
        val session = BillingSession.instance
        session.setupPaymentEngine(true)
        val process = session.paywallProcess!!
        process.controller.connect(java.util.EnumSet.of(app.common.AppStores.GOOGLE), ProductCallback(session, skuList, success, error, null), error)
    }

    /**
     * Connects the engine's store and hands the purchases it holds to success.
     */
    @JvmStatic
    fun fetchPurchaseHistory(success: SuccessCallback<*>, error: Consumer<*>) {
        val session = BillingSession.instance
        session.setupPaymentEngine(true)
        session.paywallProcess!!.controller.connect(java.util.EnumSet.of(app.common.AppStores.GOOGLE), ProductCallback(session, success, error), error)
    }

    /**
     * The user left the paywall: the profile service is told that its workflow was cancelled.
     */
    @JvmStatic
    fun notifyCancelled() {
        BillingSession.instance.paywallProcess?.sendCancelledResponse()
    }

    /** The app's callback for the pair that ends a purchase (PayWallDoneHandler). */
    fun setSuccessListener(listener: SuccessCallback<EnginePair>): AnalyticsHub {
        dataCallback = listener
        return this
    }

    /** The app's callback for the engine's errors. */
    fun setErrorListener(listener: Consumer<BaseProfileException>): AnalyticsHub {
        BillingSession.instance.errorCallback = listener
        return this
    }
}
