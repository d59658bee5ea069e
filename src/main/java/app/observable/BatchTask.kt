/*
 * Runs one of three deferred jobs chosen by kind, reading the two untyped fields with casts that
 * must match that kind. Kind 0 hands each response to its request callback and then notifies the
 * list's pending observers. Kind 1 posts a message task to the bus's dispatcher. Every other kind
 * reports an encrypted-preferences error and removes a stored entry.
 */
package app.observable

import android.content.SharedPreferences
import android.util.Pair
import activity.compat.EventBus
import activity.compat.EventBusMessage
import activity.compat.EventBusTask
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import com.adobe.creativesdk.foundation.internal.auth.z_2

class BatchTask : Runnable {

    @JvmField
    val kind: Int
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun run() {
        when (kind) {
            0 -> {
                val callbackAttachements = first as ArrayList<Pair<*, *>>
                val observableList = second as ObservableList
                for (pair in callbackAttachements) {
                    val first = pair.first as ApiRequest.Callback
                    val second = pair.second
                    first.onCompleted(second as ApiResponse)
                }
                // Observers are notified only after every callback in the list has completed.
                for (callback in observableList.pending as ArrayList<ObservableList.Callback>) {
                    callback.onChanged(observableList)
                }
            }
            1 -> {
                val eventBus = first as EventBus
                eventBus.dispatcher.post(EventBusTask(second as EventBusMessage, eventBus))
            }
            else -> {
                // Any kind other than 0 or 1, negatives included, takes this branch.
                val exception = first as String
                val sharedPreferences = second as SharedPreferences
                val event = AnalyticsEvent("adobe_encrypted_prefs_exception")
                event.setErrorInfo("EncryptedSharedPreferences", exception)
                event.send()
                // The removed preference key is the simple class name of z_2.
                sharedPreferences.edit().remove(z_2::class.java.simpleName).apply()
            }
        }
    }
}
