/*
 * A mutable list of GraphRequest that keeps its elements in an internal ArrayList and forwards
 * reads, writes, inserts and removals to it. Each instance takes a string id from a counter shared
 * by all instances. Nested observer interfaces declare callbacks that receive the list or a
 * refresh signal.
 */
package app.observable

import android.os.Handler
import java.util.AbstractList
import java.util.concurrent.atomic.AtomicInteger

class ObservableList(list: List<GraphRequest>) : AbstractList<GraphRequest>() {

    /**
     * A copy is taken, so later changes to the source list do not reach this one.
     */
    val items: ArrayList<GraphRequest> = ArrayList(list)
    /**
     * The counter starts at 0 and is atomic, so the first instance gets "1" and ids stay distinct
     * across threads.
     */
    val instanceId = IMPL_COUNTER.incrementAndGet().toString()

    constructor(vararg requests: GraphRequest) : this(requests.asList())

    var handler: Handler? = null

    override fun get(index: Int): GraphRequest {
        return items[index]
    }

    override val size: Int
        get() = items.size

    override fun set(index: Int, element: GraphRequest): GraphRequest {
        return items.set(index, element)
    }

    /**
     * These super implementations walk the list through get and size, and remove deletes through
     * the iterator, which ends in removeAt.
     */
    override fun remove(element: GraphRequest): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): GraphRequest {
        return items.removeAt(index)
    }

    override fun add(element: GraphRequest): Boolean {
        return items.add(element)
    }

    override fun add(index: Int, element: GraphRequest) {
        items.add(index, element)
    }

    override fun indexOf(element: GraphRequest): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: GraphRequest): Int {
        return super.lastIndexOf(element)
    }

    override fun clear() {
        items.clear()
    }

    override fun contains(element: GraphRequest): Boolean {
        return super.contains(element)
    }

    val pendingRequests = ArrayList<GraphRequest>()

    companion object {
        val IMPL_COUNTER = AtomicInteger(0)
    }

    interface Observer2 {
        fun onUpdated(list: ObservableList)
    }

    interface RefreshObserver : Observer2 {
        fun onRefresh()
    }
}
