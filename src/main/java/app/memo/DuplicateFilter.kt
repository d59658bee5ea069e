/*
 * Trims item ids so that at most seven items sharing one cached value survive, and treats two
 * items as the same when their cached values are equal.
 */
package app.memo

import slots.SocialProviderList
import java.util.LinkedHashMap

class DuplicateFilter(
    val cache: MemoCache,
) : SocialProviderList {
    val counts = LinkedHashMap<Any?, Int>()

    override fun filter(items: SocialProviderList.Items) {
        // Counts are reset on each call, so the limit applies per call.
        counts.clear()
        val iterator = items.ids.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val arg = cache.lookupValue(item)
            val count = counts[arg] ?: 0
            // The eighth and later items with a given value are removed; items whose lookup is
            // null all share the null key.
            if (count == 7) {
                iterator.remove()
            } else {
                counts.put(arg, count + 1)
            }
        }
    }

    override fun areSame(first: Any?, second: Any?): Boolean = cache.lookupValue(first) == cache.lookupValue(second)
}
