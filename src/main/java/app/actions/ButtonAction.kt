/*
 * Wraps a no-argument callback as a function object; invoking it runs that callback once, whatever
 * value kind holds.
 */
package app.actions

/**
 * Button click actions.
 */
internal class ButtonAction(
    private val callback: () -> Unit,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> callback()
            1 -> callback()
            2 -> callback()
            else -> callback()
        }
    }
}
