package app.actions

import paywall.PaywallContext

/**
 * The selector of DialogAction whose class is not in the build yet (see DialogAction); it returns
 * to DialogAction with it.
 */
class DialogActionRoles(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    /**
     * Only branch 3 returns a value of its own; every other branch falls through to Unit.
     */
    override fun invoke(): Any {
        when (selector) {
            3 -> {
                val activity = target as PaywallContext
                val builder = G4.a_2.a_3(activity.context)
                builder.c = C2.i_2()
                builder.a = D8.a_2(3)
                return builder.a()
            }
        }
        return Unit
    }
}
