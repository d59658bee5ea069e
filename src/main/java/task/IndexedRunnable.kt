package task

import android.view.View
import android.widget.LinearLayout
import app.dialog2.AlertDialogFragment

/**
 * Posted by AlertDialogFragment once its view is laid out (kind 2): when the main or the second
 * button needs more than one line for its label, the buttons container stacks them vertically.
 */
class IndexedRunnable(
    private val kind: Int,
    private val fragment: AlertDialogFragment,
    private val buttonsContainer: LinearLayout,
) : Runnable {
    override fun run() {
        if (kind != 2) {
            return
        }
        val buttons = listOf(fragment.positiveButton, fragment.negativeButton)
        if (buttons.any { it.visibility == View.VISIBLE && it.lineCount > 1 }) {
            buttonsContainer.orientation = LinearLayout.VERTICAL
        }
    }
}
