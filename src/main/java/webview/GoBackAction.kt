/*
 * Back action: runs onGoBack first, then moves the held WebView, if any, back one page.
 */
package webview

import android.webkit.WebView

import androidx.compose.runtime.MutableState

internal class GoBackAction(
    private val onGoBack: ()->Unit,
    private val webViewState: MutableState<WebView?>
) : ()->Unit {

    override fun invoke() {
        onGoBack()
        webViewState.value?.goBack()
    }
}
