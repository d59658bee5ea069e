/*
 * Adapter that forwards title, value and enabled flag to titleValue with the composer.
 * changedFlags gets bit 0 set and changedFlags2 is passed unchanged.
 */
package app.about

import C.g_2
import R.j_2

class TitleValueComposable(
    private val title: String,
    private val value: String,
    private val isEnabled: Boolean,
    private val changedFlags: Int,
    private val changedFlags2: Int
) : Function2<j_2?, Int, Unit> {
    override operator fun invoke(p1: j_2?, p2: Int) {
        titleValue(title, value, isEnabled, p1, g_2.X(changedFlags or 1), changedFlags2)
    }
}
