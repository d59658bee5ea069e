/*
 * Gathers static helpers for bitmaps, density, list lookup, stream reading, exception throwing and
 * comparator checks, and also implements i_2 with e() returning a new ConcurrentSkipListMap on
 * each call. The companion's pool, renderer, decoder and instance are shared mutable statics that
 * stay null until assigned.
 */
package app.memo

import color.ColorSpaces
import com.google.android.gms.internal.play_billing.j0_2
import com.google.android.gms.internal.play_billing.y0
import com.google.gson.internal.i_2
import drawing.Decoder
import graphics.BitmapEntry
import graphics.BitmapFactoryHelper
import graphics.BitmapPool
import graphics.FormatHelper
import graphics.Renderer
import layout.IndexedCollection
import settings.Config
import unit.Density
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Comparator
import java.util.SortedSet
import java.util.concurrent.ConcurrentSkipListMap

open class CommonUtils : i_2<Any> {

    override fun e(): Any = ConcurrentSkipListMap<Any, Any>()

    companion object {
        @JvmField
        var pool: BitmapPool? = null
        @JvmField
        var renderer: Renderer? = null
        @JvmField
        var decoder: Decoder? = null

        @JvmStatic
        fun defaultDensity(): Density = Density(1.0f, 1.0f)

        @JvmStatic
        fun createBitmapEntry(width: Int, height: Int, format: Int): BitmapEntry {
            val config = ColorSpaces.standard
            FormatHelper.setFormat(format)
            val bitmap = BitmapFactoryHelper.create(width, height, format, true, config)
            return BitmapEntry(bitmap)
        }

        @JvmField
        var instance: CommonUtils? = null

        // Tries the hint position first and falls back to a linear indexOf; null values, empty
        // lists and misses all return the hint. Example: for [a, b, c], value c with hint 2
        // returns 2 without searching, hint 0 returns 2 from indexOf, and value d with hint 0
        // returns 0.
        @JvmStatic
        fun indexOfOrHint(list: IndexedCollection, value: Any?, hint: Int): Int {
            if (value == null || list.size() == 0) return hint
            return when {
                hint < list.size() && value == list.get(hint) -> hint
                else -> {
                    val index = list.indexOf(value)
                    if (index != -1) index else hint
                }
            }
        }

        @JvmStatic
        fun isAndroidPresent(): Boolean {
            return try {
                // The class is looked up through the bootstrap loader without running its static
                // initializers, and any Exception, such as ClassNotFoundException, yields false.
                Class.forName("android.app.Application", false, null)
                true
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun readAllBytes(inputStream: InputStream): ByteArray {
            // The buffer starts at 8192 bytes or at available() if larger, and reading continues
            // until read returns -1; the caller keeps the stream and must close it.
            val byteArrayOutputStream = ByteArrayOutputStream(maxOf(8192, inputStream.available()))
            val buffer = ByteArray(8192)
            var bytesRead = inputStream.read(buffer)
            while (bytesRead >= 0) {
                byteArrayOutputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            return byteArrayOutputStream.toByteArray()
        }

        @JvmStatic
        fun throwIllegalArgument(message: String): kotlin.Unit = throw IllegalArgumentException(message)
        @JvmStatic
        fun throwIllegalState(message: String): kotlin.Unit = throw IllegalStateException(message)
        @JvmStatic
        fun throwInvalidState(message: String): kotlin.Unit = throw IllegalStateException(message)

        @JvmStatic
        fun isSameOrdering(collection: Iterable<*>, transformation: Comparator<*>): Boolean {
            // A SortedSet with natural ordering, reported as a null comparator, is compared as
            // j0_2.p, a y0 uses its own comparator, and any other iterable gives false.
            val comparator: Comparator<*>? = when (collection) {
                is SortedSet<*> -> collection.comparator() ?: j0_2.p
                is y0 -> collection.comparator()
                else -> return false
            }
            return transformation.equals(comparator)
        }
    }

    /**
     * Left empty, so the config is ignored.
     */
    fun configure(config: Config) {}
}
