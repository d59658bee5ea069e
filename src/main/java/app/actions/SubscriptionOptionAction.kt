/*
 * Function object for subscription option selection; invoke runs the callback once for any kind.
 */
package app.actions

/**
 * Subscription option selection actions.
 */
internal class SubscriptionOptionAction(
    private val callback: () -> Unit,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> callback()
            else -> callback()
        }
    }
}
