package app.purchase2

import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEventType
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import com.android.billingclient.api.ProductDetails

/**
 * Runs one of several small jobs picked by kind. The first and second values are cast to whatever
 * that kind expects, so a mismatched pair throws ClassCastException when the job runs. Kind 0 is
 * the store error event; the other kinds wait in TaskRunnableRoles for their classes.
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
        }
    }
}
