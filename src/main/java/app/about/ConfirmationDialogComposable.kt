/*
 * Adapter that replays the captured dismiss and confirmation callbacks, title and text into
 * AboutDialogs.confirmationDialog with the supplied composer. The p2 argument is unused, and
 * changedFlags goes through with bit 0 set.
 */
package app.about

import C.g_2
import R.j_2

class ConfirmationDialogComposable(
    private val onDismissRequest: () -> Unit,
    private val onConfirmation: (Boolean) -> Unit,
    private val dialogTitle: String,
    private val dialogText: String,
    private val changedFlags: Int
) : Function2<j_2?, Int, Unit> {
    override operator fun invoke(p1: j_2?, p2: Int) {
        AboutDialogs.confirmationDialog(onDismissRequest, onConfirmation, dialogTitle, dialogText, p1,
            g_2.X(changedFlags or 1))
    }
}
