/*
 * Composable lambda that renders LoginScreen.SocialLoginButton from captured values; it ignores
 * invoke's changedFlags and passes the captured changed with its lowest bit set.
 */
package app.login

import recompose.ComposerUtils
import runtime.Composer

class ActionTextContent(
    val orientation: Int,
    val changed: Int,
    val onClick: () -> Unit,
    val text: String
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        LoginScreen.SocialLoginButton(
            orientation,
            ComposerUtils.updateChangedFlags(changed or 1),
            composer,
            onClick,
            text
        )
    }
}
