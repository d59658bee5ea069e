/*
 * Uses two stored objects in two ways. As a deferred block, execute records each map entry as
 * dropped events with an invalid-payload reason in the UploadCoordinator's health metrics. As a
 * result listener, onResult handles only a successful activity result: if the user is already
 * entitled to the upsell point, it finishes the host activity with success. Otherwise it logs a
 * product-data step, points the loader's store callbacks at a new ProductDataHandler, fills the
 * store's pending ids from the config and starts a fetch.
 */
package app.tasks

import fragments.FragmentHostActivity
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import metrics.DroppedEvent
import paywall.ProductDataHandler
import paywall.ProductsFailedCallback
import paywall.ProductsLoadedCallback
import paywall.UpsellController
import paywall.UpsellEvent
import paywall.UpsellStage
import results.ActivityResultData
import results.ResultListener
import store.StoreClient
import util.deferred.Scope
import webdialog.Downloader

class SubscriptionTask : Scope.Block, ResultListener, Downloader.Callback {
    val firstParam: Any
    val secondParam: Any

    constructor(first: Any, map: Any) {
        firstParam = first
        secondParam = map
    }

    override fun execute(): Any? {
        val subscriptionViewModel: UploadCoordinator = firstParam as UploadCoordinator
        // Each count is widened to Long, so {"e": 3} records 3 drops for key "e"; an empty map
        // records nothing, and the block always returns null.
        for (entry in secondParam as Map<String, Int>) {
            val value = entry.value.toLong()
            val reason = DroppedEvent.Reason.INVALID_PAYLOD
            val key = entry.key
            subscriptionViewModel.healthMetrics.recordDropped(value, reason, key)
        }
        return null
    }

    override fun onResult(o: Any) {
        val result = o as ActivityResultData
        val secondScreen: UpsellController = firstParam as UpsellController
        val reward: FragmentHostActivity = secondParam as FragmentHostActivity
        // Only -1, Activity.RESULT_OK, is handled; any other result code leaves the screen as it
        // is.
        if (result.resultCode == -1) {
            val upsellPoint = secondScreen.upsellPoint
            if (secondScreen.entitlements.isEntitled(upsellPoint.id)) {
                reward.setResult(-1)
                reward.finish()
            } else {
                val skusCallback: Boolean = secondScreen.fromOnboarding
                // The event state moves to the product-data-requested stage before any fetch
                // starts.
                val step = UpsellEvent.Step(UpsellStage.REQUESTED_PRODUCT_DATA_FROM_AIS)
                secondScreen.events.updateState(null, step)
                val handler = ProductDataHandler(secondScreen, reward, skusCallback)
                val loader = secondScreen.productLoader
                val productIds: ArrayList<String>? = loader.configSource.current().productIds
                val onLoaded = ProductsLoadedCallback(loader, handler)
                val onFailed = ProductsFailedCallback(handler)
                // Both callbacks are installed before the fetch, so its outcome reaches this
                // handler.
                val callbacks = loader.storeCallbacks
                callbacks.onLoaded = onLoaded
                callbacks.onFailed = onFailed
                val pending: CopyOnWriteArrayList<String> = StoreClient.getInstance().pendingProductIds
                // Earlier pending ids are cleared; a null product list leaves the set empty for
                // the fetch.
                pending.clear()
                if (productIds != null) {
                    pending.addAll(productIds)
                }
                StoreClient.getInstance().fetchProducts(null, true)
            }
        }
    }
}
