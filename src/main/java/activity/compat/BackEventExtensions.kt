/*
 * Top-level accessors that each read one field straight from a platform BackEvent; BackEventCompat
 * uses them to fill its properties.
 */
package activity.compat

import android.window.BackEvent

fun getProgress(backEvent: BackEvent): Float =
    backEvent.progress

fun getSwipeEdge(backEvent: BackEvent): Int =
    backEvent.swipeEdge

fun getTouchX(backEvent: BackEvent): Float =
    backEvent.touchX

fun getTouchY(backEvent: BackEvent): Float =
    backEvent.touchY
