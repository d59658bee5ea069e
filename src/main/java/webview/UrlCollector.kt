/*
 * Flow collector that loads each emitted WebUrl into the given WebView with its headers.
 */
package webview

import android.webkit.WebView

import kotlinx.coroutines.flow.FlowCollector

internal class UrlCollector(
    private val view: WebView
) : FlowCollector<WebUrl> {
    override suspend fun emit(value: WebUrl) {
        view.loadUrl(value.url, value.additionalHttpHeaders)
    }
}
