/*
 * Batches change notifications and handles them in one pass on a task posted through owner.t. Node
 * and state buffers come in pairs read at the same index, so an entry must be added to both
 * buffers of a pair together. The pass walks the subtree of each attached entry with
 * visitSubtreeIf, gathers the matching B0.c_2 nodes in one set, and then calls L1 on each.
 */
package app.sync

import java.util.HashSet

class ChangeDispatcher(val owner: B0.t0_2) {
    val pendingNodes = T.a_2(arrayOfNulls<B0.c_2>(16))
    val pendingStates = T.a_2(arrayOfNulls<A0.c_2<*>>(16))
    val pendingLayoutNodes = T.a_2(arrayOfNulls<B0.F_2>(16))
    val pendingLayoutStates = T.a_2(arrayOfNulls<A0.c_2<*>>(16))

    var isScheduled = false

    fun scheduleChanges() {
        // isScheduled keeps at most one task posted until that task starts.
        if (!isScheduled) {
            isScheduled = true
            owner.t(PendingChangesTask())
        }
    }

    private inner class PendingChangesTask : () -> Unit {
        override fun invoke() {
            // The flag is cleared first, so a scheduleChanges call made during this pass posts
            // another task.
            isScheduled = false

            val result = HashSet<B0.c_2>()

            val layoutNodes = pendingLayoutNodes
            val layoutStates = pendingLayoutStates
            for (index in 0 until layoutNodes.r) {
                val node = layoutNodes.p[index] as B0.F_2
                val state = layoutStates.p[index] as A0.c_2<*>
                val head = node.N.e
                // Layout entries go first and start from node.N.e. An entry whose node has B_3
                // false is skipped, yet l() still runs on both buffers afterwards.
                if (head.B_3) visitSubtreeIf(head, state, result)
            }
            layoutNodes.l()
            layoutStates.l()

            val nodes = pendingNodes
            val states = pendingStates
            for (index in 0 until nodes.r) {
                val node = nodes.p[index] as B0.c_2
                val state = states.p[index] as A0.c_2<*>
                if (node.B_3) visitSubtreeIf(node, state, result)
            }
            nodes.l()
            states.l()

            // Because result is a set, a node reached from several entries gets L1 only once.
            result.forEach { it.L1() }
        }
    }

    companion object {
        // Walks the subtree below the node, collects the nodes that read the target
        // and skips the children of nodes that provide it themselves.
        fun visitSubtreeIf(
            node: d0.h_2.c_2,
            target: A0.c_2<*>,
            result: HashSet<B0.c_2>
        ) {
            val start = node.p
            if (!start.B_3) F.y_2.i("visitSubtreeIf called on an unattached node")
            val stack = T.a_2(arrayOfNulls<d0.h_2.c_2>(16))
            val child = start.u
            // When start has no u, the stack is seeded through B0.k.a instead of with a child.
            if (child == null) B0.k.a(stack, start) else stack.f(child)

            outer@ while (stack.r()) {
                val subtreeRoot = stack.t(stack.r - 1) as d0.h_2.c_2
                // A root whose s lacks bit 32 isn't scanned, but B0.k.a still runs on it.
                if ((subtreeRoot.s and 32) != 0) {
                    var node: d0.h_2.c_2? = subtreeRoot
                    while (node != null) {
                        if ((node.r_2 and 32) != 0) {
                            var nodes: T.a_2<d0.h_2.c_2>? = null
                            var next: d0.h_2.c_2? = node
                            while (next != null) {
                                when {
                                    next is A0.g_2 -> {
                                        if (next is B0.c_2 &&
                                            next.C is A0.d_2 &&
                                            next.F_3.contains(target)
                                        ) {
                                            result.add(next)
                                        }
                                        // continue@outer also drops the rest of the u chain and
                                        // skips B0.k.a for this root.
                                        if (next.C().j(target)) {
                                            continue@outer
                                        }
                                    }
                                    (next.r_2 and 32) != 0 && next is B0.m_2 -> {
                                        // Exactly one flagged child is followed in place. With
                                        // three, the first goes into next, is moved into nodes on
                                        // the second, and then the second and third are added,
                                        // after which the walk resumes from B0.k.b(nodes).
                                        var count = 0
                                        var child = next.D
                                        while (child != null) {
                                            if ((child.r_2 and 32) != 0) {
                                                count += 1
                                                if (count == 1) {
                                                    next = child
                                                } else {
                                                    if (nodes == null) {
                                                        nodes = T.a_2(arrayOfNulls<d0.h_2.c_2>(16))
                                                    }
                                                    // Check if we have a "next", in which case
                                                    // we need to move it to nodes
                                                    if (next != null) {
                                                        nodes.f(next)
                                                        next = null
                                                    }
                                                    nodes.f(child)
                                                }
                                            }
                                            child = child.u
                                        }
                                        if (count == 1) continue
                                    }
                                }

                                next = B0.k.b(nodes)
                            }
                        }
                        node = node.u
                    }
                }
                B0.k.a(stack, subtreeRoot)
            }
        }
    }
}
