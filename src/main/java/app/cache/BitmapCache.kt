/*
 * Defines a bitmap cache contract: lookups by a parcelable string key with string extras,
 * returning a bitmap plus arbitrary extras, with a memory-trim hook. CacheConfig sizes the cache
 * by device RAM class.
 */
package app.cache

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

interface BitmapCache {
    class CacheConfig(context: Context) {
        // Low-RAM devices get a smaller share of memory
        val memorySizeFraction: Double = try {
            val am = context.getSystemService(ActivityManager::class.java)
            if (am.isLowRamDevice) 0.15 else 0.2
        } catch (e: Exception) {
            // Any exception from the service lookup, including a null manager, falls back to the
            // 0.2 share.
            0.2
        }
        val allowReuse: Boolean = true
        val allowCache: Boolean = true
    }

    @Parcelize
    data class Key(val key: String, val extras: Map<String, String>) : Parcelable

    data class Value(val bitmap: Bitmap, val extras: Map<String, Any?>)

    fun get(key: Key): Value?

    fun put(key: Key, value: Value?)

    fun trimMemory(level: Int)
}
