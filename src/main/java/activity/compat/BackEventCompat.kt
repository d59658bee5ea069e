/*
 * Copies the touch position, progress and swipe edge out of a platform BackEvent once, at
 * construction, so later reads never touch the event.
 */
package activity.compat

import android.window.BackEvent

class BackEventCompat(backEvent: BackEvent) {
    public val touchX: Float = getTouchX(backEvent)

    public val touchY: Float = getTouchY(backEvent)

    public val progress: Float = getProgress(backEvent)

    public val swipeEdge: Int = getSwipeEdge(backEvent)


    public override fun toString(): String =
        "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
}
