/*
 * Re-renders the owner's content through ComposerUtils, deriving changed flags from the stored
 * flags with bit 1 forced on; the incoming changed argument is ignored.
 */
package app.memo

import common.ComposerUtils
import functions.Action2
import lang.Unit
import runtime.Composer

class UpdateLambda(
    val owner: GraphRequest,
    val receiver: Any?,
    val slot: Int,
    val value: Any?,
    val flags: Int,
) : Action2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int): Unit {
        val changedFlags = ComposerUtils.updateChangedFlags(flags or 1)
        ComposerUtils.renderContent(owner, receiver, slot, value, composer, changedFlags)
        return Unit.INSTANCE
    }
}
