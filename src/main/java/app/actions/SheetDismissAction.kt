package app.actions

/**
 * Sheet dismiss actions for various sheet types.
 */
internal class SheetDismissAction(
    private val callback: () -> Unit,
    private val kind: Int
) : () -> Unit {

    /**
     * Kinds 0, 1 and any other value all run the same callback.
     */
    override fun invoke() {
        when (kind) {
            0 -> callback()
            1 -> callback()
            else -> callback()
        }
    }
}
