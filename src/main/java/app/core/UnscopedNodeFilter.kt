/*
 * True for OwnerScope elements no longer valid; other types fail the cast.
 */
package app.core

import androidx.compose.ui.node.OwnerScope

object UnscopedNodeFilter : (Any?) -> Boolean {
    override fun invoke(element: Any?): Boolean {
        return !(element as OwnerScope).isValidOwnerScope
    }
}
