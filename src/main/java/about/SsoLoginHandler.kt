/*
 * Draws the account help screen as a Compose column: a header row with a close icon and title,
 * then five tappable text lines, each bound to one callback the caller supplies. The screen keeps
 * no state, and every action is handed back to the caller.
 */
package about

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.about.clickableText
import app.theme.AppFontFamily
import com.adobe.firefly.R

/**
 * The account help screen (FFAccountHelpActivity): its links and messages, one line each.
 */
object SsoLoginHandler {
    @Composable
    fun show(
        onClose: () -> Any,
        onSupport: () -> Unit,
        onTerms: () -> Any,
        onCloud: () -> Unit,
        onOffline: () -> Any,
        onResetPassword: () -> Any,
    ) {
        // This column has no scroll modifier; the header row's 24 dp bottom padding separates it
        // from the links.
        Column(Modifier.fillMaxSize().background(colorResource(R.color.about_background)).padding(16.dp)) {
            Row(Modifier.padding(bottom = 24.dp), verticalAlignment = Alignment.CenterVertically) {
                // The close icon's click lambda discards whatever onClose returns, and tint
                // Unspecified keeps the drawable's own colours.
                Icon(
                    painter = painterResource(R.drawable.paywall_close),
                    contentDescription = stringResource(R.string.about_close_description),
                    modifier = Modifier.size(24.dp).clickable { onClose() },
                    tint = Color.Unspecified,
                )
                Text(stringResource(R.string.account_help_title), Modifier.padding(start = 16.dp),
                    color = colorResource(R.color.about_heading), fontSize = 22.sp, fontFamily = AppFontFamily)
            }
            // The lines appear in the order support, cloud, terms, offline, reset password, which
            // differs from the parameter order, so check each callback when reordering them.
            clickableText(stringResource(R.string.account_help_support), onSupport)
            clickableText(stringResource(R.string.account_help_cloud), onCloud)
            clickableText(stringResource(R.string.account_help_terms), onTerms)
            clickableText(stringResource(R.string.account_help_offline), onOffline)
            clickableText(stringResource(R.string.account_help_reset_password), onResetPassword)
        }
    }
}
