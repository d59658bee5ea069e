package webview

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

/**
 * The web view's state: the URL to load (each new value loads), back/forward availability and the
 * current page's load errors.
 */
class WebViewState(webUrl: WebUrl) {
    @JvmField
    val state = mutableStateOf(webUrl)
    val url: WebUrl get() = state.value
    val canGoBack = mutableStateOf(false)
    val canGoForward = mutableStateOf(false)
    val errors = mutableStateListOf<WebViewError>()
}
