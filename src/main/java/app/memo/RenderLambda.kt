/*
 * Renders the owner's slot with the stored value, but skips to the group end when the low two
 * changed bits equal 2 and the composer reports it may skip.
 */
package app.memo

import functions.Action2
import lang.Unit
import runtime.Composer

class RenderLambda(
    val owner: GraphRequest,
    val slot: Int,
    val value: Any?,
) : Action2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int): Unit {
        if ((changed and 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            owner.render(slot, value, composer, 0)
        }
        return Unit.INSTANCE
    }
}
