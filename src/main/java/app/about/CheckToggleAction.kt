/*
 * Zero-argument action that reports the opposite of the captured checked flag to onCheckedChange,
 * so checked = true sends false.
 */
package app.about

class CheckToggleAction(
    private val onCheckedChange: (Boolean) -> Unit,
    private val checked: Boolean
) : () -> Unit {
    override operator fun invoke() {
        onCheckedChange(!checked)
    }
}
