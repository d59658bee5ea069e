/*
 * Adapter that, when invoked with a composer, calls AboutDialogs.toggleSwitch with the captured
 * checked flag, callback and modifier. It ignores the Int argument and passes changedFlags with
 * bit 0 set.
 */
package app.about

import C.g_2
import R.j_2
import d0.h_2

class CheckboxRowComposable(
    private val checked: Boolean,
    private val onCheckedChange: (Boolean) -> Unit,
    private val modifier: h_2,
    private val changedFlags: Int
) : Function2<j_2?, Int, Unit> {
    override operator fun invoke(p1: j_2?, p2: Int) {
        AboutDialogs.toggleSwitch(checked, onCheckedChange, modifier, p1, g_2.X(changedFlags or 1))
    }
}
