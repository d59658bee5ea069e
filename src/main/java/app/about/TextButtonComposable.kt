/*
 * Adapter that draws the captured text and click action through AboutDialogs.clickableText,
 * passing changedFlags with bit 0 set.
 */
package app.about

import C.g_2
import R.j_2

class TextButtonComposable(
    private val text: String,
    private val onClick: () -> Unit,
    private val changedFlags: Int
) : Function2<j_2?, Int, Unit> {
    override operator fun invoke(p1: j_2?, p2: Int) {
        AboutDialogs.clickableText(text, onClick, p1, g_2.X(changedFlags or 1))
    }
}
