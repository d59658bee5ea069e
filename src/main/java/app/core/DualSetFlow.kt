/*
 * Works in one of two modes fixed by the constructor: the no-argument one holds two p_2 sets for
 * F_2 items, and the other holds an upstream flow plus a two-argument predicate. Each method casts
 * the fields to one mode's types, so calling it on the other mode fails the cast.
 */
package app.core

import B0.F_2
import B0.p_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

// Holds either two node sets, or an upstream flow together with an equivalence check used while collecting.
class DualSetFlow : Flow<Any?> {
    val primarySet: Any
    val secondarySet: Any

    constructor(upstream: Flow<Any?>, areEquivalent: (Any?, Any?) -> Boolean) {
        primarySet = upstream
        secondarySet = areEquivalent
    }

    constructor() {
        primarySet = p_2()
        secondarySet = p_2()
    }

    /**
     * With addToPrimary, a is called on both sets; otherwise a reaches the secondary set only when
     * b on the primary returns false.
     */
    fun add(item: F_2, addToPrimary: Boolean) {
        if (addToPrimary) {
            (primarySet as p_2).a(item)
            (secondarySet as p_2).a(item)
        } else {
            if (!(primarySet as p_2).b(item)) {
                (secondarySet as p_2).a(item)
            }
        }
    }

    /**
     * With checkPrimary true only the primary set's b counts.
     */
    fun contains(item: F_2, checkPrimary: Boolean): Boolean {
        return (primarySet as p_2).b(item) || (!checkPrimary && (secondarySet as p_2).b(item))
    }

    fun hasElements(): Boolean = !((secondarySet as p_2).c.isEmpty() && (primarySet as p_2).c.isEmpty())

    /**
     * A fresh lastSeen holder is made on each collect, so separate collections do not share it.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val lastSeen = Ref.ObjectRef<Any?>()
        (primarySet as Flow<Any?>).collect(u9.q_2(lastSeen, collector, secondarySet as (Any?, Any?) -> Boolean))
    }
}
