package paywall

import app.paywall.AnalyticsHub
import app.paywall.WorkflowReceivedHandler
import app.logging.FFLog
import app.storage.DataStore
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.ArrayList

class SkuPriceFetcher(
    val ffPaywallContext: SkuClientHolder,
    val ffUserPurchaseHistoryPrefManager: PurchaseHistoryStore,
    val dispatcherHolder: DataStore
) : DefaultLifecycleObserver {
    /**
     * Each call starts a new fetch in a fresh MainScope on the io dispatcher.
     */
    override fun onCreate(owner: LifecycleOwner) {
        MainScope().launch(dispatcherHolder.io) {
            val skuList: ArrayList<String> = ffPaywallContext.skuClient.skuList
            // Exceptions thrown by fetchPrices itself are logged and not rethrown. A failed store
            // setup is reported to the engine's error handler, a failed purchase query to
            // ErrorMessageLogger.
            try {
                AnalyticsHub.fetchPrices(skuList, WorkflowReceivedHandler(1, this@SkuPriceFetcher), ErrorMessageLogger())
            } catch (e: Exception) {
                FFLog.logException("CSDK Price Fetch API Crash", e)
            }
        }
    }
}
