package paywall

import app.paywall.AnalyticsHub
import app.paywall.WorkflowReceivedHandler
import app.storage.DataStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.CrashLogger
import utils.StringUtils
import java.util.ArrayList

class SkuPriceFetcher(
    val ffPaywallContext: SkuClientHolder,
    val ffUserPurchaseHistoryPrefManager: PurchaseHistoryStore,
    val dispatcherHolder: DataStore
) : androidx.lifecycle.d_2 {
    /**
     * Each call replaces the handler and starts a new fetch in a fresh MainScope on the io
     * dispatcher.
     */
    override fun l(owner: androidx.lifecycle.r) {
        AnalyticsHub.handler = StringUtils(8)
        MainScope().launch(dispatcherHolder.io) {
            val skuList: ArrayList<String> = ffPaywallContext.getSkuClient().skuList
            // Exceptions thrown by fetchPrices itself are logged and not rethrown; reported errors
            // go to ErrorMessageLogger.
            try {
                AnalyticsHub.fetchPrices(skuList, WorkflowReceivedHandler(1, this@SkuPriceFetcher), ErrorMessageLogger())
            } catch (e: Exception) {
                CrashLogger.log("CSDK Price Fetch API Crash", e)
            }
        }
    }
}
