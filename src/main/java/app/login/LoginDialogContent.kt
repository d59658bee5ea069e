/*
 * Composable lambda that renders LoginScreen.LoginOptionsDialog from captured visibility, dismiss
 * callback and options; invoke's changedFlags is ignored, and the captured changed is passed with
 * its lowest bit set.
 */
package app.login

import recompose.ComposerUtils
import runtime.Composer

class LoginDialogContent(
    val isVisible: Boolean,
    val onDismiss: () -> Unit,
    val loginOptions: List<*>,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        LoginScreen.LoginOptionsDialog(
            isVisible,
            onDismiss,
            loginOptions,
            composer,
            ComposerUtils.updateChangedFlags(changed or 1)
        )
    }
}
