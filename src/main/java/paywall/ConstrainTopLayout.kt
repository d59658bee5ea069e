/*
 * Constraint block that links the child's top to the reference's bottom with a -14 dp margin,
 * pulling it up over that reference, and aligns its end with the parent's end.
 */
package paywall

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainTopLayout(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(refs.bottom, (-14).dp)
        scope.end.linkTo(scope.parent.end)
    }
}
