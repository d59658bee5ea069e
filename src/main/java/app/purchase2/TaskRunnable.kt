package app.purchase2

import android.util.LongSparseArray
import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEventType
import app.tasks.TaskQueue
import app.ui.ActivityBase
import app.utils.AppUtils
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import app.billing.ProductDetails

/**
 * Runs one of several small jobs picked by kind. The first and second values are cast to whatever
 * that kind expects, so a mismatched pair throws ClassCastException when the job runs.
 */
class TaskRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // Reports a store error event whose description joins the message and product id, e.g.
            // "x for product: y".
            0 -> {
                val message = first as String
                val productDetails = second as ProductDetails
                val eventType = AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR
                val event = AnalyticsEvent("app_store")
                val data = event.data
                val commonData = AnalyticsConstants.keyMap
                data["event.subtype"] = "google"
                val errorDescription = message + " for product: " + productDetails.productId
                data["event.error_code"] = "ErrorFromAppStore"
                data["event.error_desc"] = errorDescription
                event.send()
            }
            1 -> {
                val callback = first as AppUtils.RequestCallback
                (callback as AppUtils.SuccessCallbackHolder).onSuccess()
            }
            2 -> {
                ActivityBase.Helper.handleResult(first as ActivityBase, second as LongSparseArray<*>)
            }
            else -> {
                val runnable = first as Runnable
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (second as TaskQueue.DefaultCallback).onError(e)
                    // Passes the failure to the callback, then rethrows it so the executor still
                    // sees it.
                    throw e
                }
            }
        }
    }
}
