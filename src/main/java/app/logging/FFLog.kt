package app.logging

import android.util.Log

/**
 * The app's log of caught exceptions.
 */
object FFLog {
    @JvmStatic
    fun logException(message: String, exception: Throwable) {
        Log.e("FFLog", message, exception)
    }
}
