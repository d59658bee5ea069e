/*
 * Keeps per-key entries holding a hash, an argument and a lazily made composable lambda, and
 * answers value lookups from those entries before falling back to the source list.
 */
package app.memo

import functions.Action
import functions.Action2
import lambdas.KeyedLambda
import lang.Unit
import layout.GraphRequestProvider
import runtime.Composer
import state.ComposeOwner
import java.util.LinkedHashMap

class MemoCache(
    val owner: ComposeOwner,
    source: GraphRequestProvider,
) {
    val source: Action<GraphRequest> = source
    val entries = LinkedHashMap<Any?, Entry>()

    inner class Entry(
        var hash: Int,
        val key: Any?,
        val arg: Any?,
    ) {
        var content: Action2<Composer, Int, Unit>? = null
    }

    fun lookupValue(key: Any?): Any? {
        if (key == null) return null
        val entry = entries[key]
        if (entry != null) {
            return entry.arg
        }
        // The source list is fetched again on every miss and never cached.
        val list = source()
        val index = list.indexOf(key)
        if (index != -1) {
            return list.valueAt(index)
        }
        return null
    }

    fun cachedLambda(hash: Int, key: Any?, arg: Any?): Action2<Composer, Int, Unit> {
        val entry = entries[key]
        // Example: the same key with a changed hash or arg drops the old entry and its lambda and
        // builds a new one.
        if (entry != null && entry.hash == hash && entry.arg == arg) {
            // The lambda is made once and stored, so later calls with the same hash and arg return
            // the same instance.
            return entry.content ?: KeyedLambda(1403994769, true, ImsInfoNeeded(this, entry)).also { entry.content = it }
        }
        val newEntry = Entry(hash, key, arg)
        entries.put(key, newEntry)
        return newEntry.content ?: KeyedLambda(1403994769, true, ImsInfoNeeded(this, newEntry)).also { newEntry.content = it }
    }
}
