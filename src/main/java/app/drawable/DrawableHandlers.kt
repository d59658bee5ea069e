/*
 * Holds the single main-looper Handler that every DrawableCallback uses to post and cancel frame
 * runnables.
 */
package app.drawable

import B0.r

import android.os.Handler
import android.os.Looper

object DrawableHandlers {
    val mainHandler = r.o { Handler(Looper.getMainLooper()) }
}
