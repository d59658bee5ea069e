/*
 * Wraps an n0_2 node as an OwnerScope that is valid while i0().B_3 is set; ACTION calls v0() only
 * on wrappers still valid.
 */
package app.core

import B0.n0_2
import androidx.compose.ui.node.OwnerScope

class ScopedNodeWrapper(val node: n0_2) : OwnerScope {
    override val isValidOwnerScope: Boolean get() = node.i0().B_3

    companion object {
        val ACTION = ScopedNodeAction
    }

    object ScopedNodeAction : (ScopedNodeWrapper) -> Unit {
        override fun invoke(wrapper: ScopedNodeWrapper) {
            if (wrapper.isValidOwnerScope) {
                wrapper.node.v0()
            }
        }
    }
}
