/*
 * Acts as a hash key pairing a bitmap drawable with a cache flag. Two keys are equal when their
 * drawables are equal and their flags match, and hashCode combines the same two values so it
 * agrees with equals.
 */
package app.imagecache

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class DrawableKey(
    drawable: BitmapDrawable,
    private val useCache: Boolean
) {
    private val drawable: Drawable = drawable

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DrawableKey) {
            return false
        } else {
            return drawable == other.drawable && useCache == other.useCache
        }
    }

    override fun hashCode(): Int {
        return drawable.hashCode() * 31 + useCache.hashCode()
    }
}
