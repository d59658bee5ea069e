/*
 * Suspends until cancelled, loading webViewState.url into view at start and after each distinct
 * change.
 */
package webview

import android.webkit.WebView

import androidx.compose.runtime.snapshotFlow

internal suspend fun WebViewLoader(
    webViewState: WebViewState,
    view: WebView
) {
    snapshotFlow<WebUrl> { webViewState.url }
      .collect(UrlCollector(view))
}
