/*
 * Function object that renders the bottom bar by forwarding its stored modifier, web view state,
 * creation callback, enabled flag, dismiss callback and chrome listener to
 * HomeScreenKt.showBottomBar. It has the (Composer, Int) shape, and its stored values are fixed
 * when it is constructed.
 */
package app.actions

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.common.ComposerUtils
import com.adobe.firefly.home.HomeScreenKt
import webview.WebChromeCallbacks
import webview.WebViewState
import app.common.AuthEnvironment

/**
 * WebView content composable wrapper.
 */
internal class WebViewContent(
    private val modifier: Modifier,
    private val state: WebViewState,
    private val onCreated: (AuthEnvironment) -> Unit,
    private val enabled: Boolean,
    private val onDismiss: () -> Unit,
    private val listener: WebChromeCallbacks,
    private val flags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is ignored; the stored flags, with the lowest bit set, pass through
        // ComposerUtils.updateChangedFlags before reaching showBottomBar.
        HomeScreenKt.showBottomBar(
            modifier, state, onCreated, enabled, onDismiss, listener,
            composer, ComposerUtils.updateChangedFlags(flags or 1)
        )
    }
}
