/*
 * Bridges a drawable's callbacks to its DrawablePainter and the main thread. Each invalidation
 * bumps the painter's counter and recomputes its intrinsic size, so size changes also reach the
 * painter. Frame scheduling goes to the one shared main-looper handler.
 */
package app.drawable

import android.graphics.drawable.Drawable

import j0.f_2

import kotlin.jvm.internal.l_2

class DrawableCallback(private val painter: DrawablePainter) : Drawable.Callback {
    override fun invalidateDrawable(who: Drawable) {
        painter.alpha.value += 1
        val drawable = painter.drawable
        // Falls back to the packed unspecified size when the drawable has no intrinsic size
        painter.intrinsicSize.value = f_2(
            if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0)
                l_2.b(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            else 9205357640488583168L
        )
    }
    
    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // The `when` value from Drawable is an uptime-millis timestamp, which is what postAtTime
        // expects.
        DrawableHandlers.mainHandler.value.postAtTime(what, `when`)
    }
    
    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        DrawableHandlers.mainHandler.value.removeCallbacks(what)
    }
}
