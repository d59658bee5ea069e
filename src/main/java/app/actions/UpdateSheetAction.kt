/*
 * Function object for the update sheet; SheetActions builds it with kind 0, and every kind runs
 * the callback once.
 */
package app.actions

/**
 * Update sheet actions.
 */
internal class UpdateSheetAction(
    private val callback: () -> Unit,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> callback()
            1 -> callback()
            else -> callback()
        }
    }
}
