/*
 * Constraint block for a Compose ConstraintLayout child that pins its top to the parent's top,
 * links start and end to the parent's edges, and sizes its width to its content.
 */
package paywall

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstrainDimensionLambda : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        val parent = constrainAs.parent
        constrainAs.top.linkTo(parent.top)
        constrainAs.end.linkTo(parent.end)
        constrainAs.start.linkTo(parent.start)
        constrainAs.width = Dimension.wrapContent
    }
}
