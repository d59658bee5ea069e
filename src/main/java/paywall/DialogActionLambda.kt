/*
 * Restartable composable lambda that replays either the legal footer or the dialog button with the
 * same text and click handler.
 */
package paywall

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.about.DialogButtonKt

class DialogActionLambda(
    private val changed: Int,
    private val kind: Int,
    private val onClick: () -> Unit,
    private val text: String,
) : (Composer, Int) -> Unit {

    // kind 0: LegalFooter, otherwise the dialog button
    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            // ORing 1 into changed sets the low force bit before updateChangedFlags, so changed 4
            // becomes 5 and the callee recomposes instead of skipping.
            0 -> PaywallKt.LegalFooter(text, onClick, composer, updateChangedFlags(changed or 1))
            else -> DialogButtonKt.DialogButton(text, onClick, composer, updateChangedFlags(changed or 1))
        }
    }
}
