package webview

import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The web view's chrome client: hands its events to the screen's callbacks.
 */
class BrowserChromeClient(private val callbacks: WebChromeCallbacks) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) = callbacks.onProgressChanged(view, newProgress)
}
