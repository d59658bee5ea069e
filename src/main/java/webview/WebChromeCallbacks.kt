package webview

import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * The web view's events that the screen hears, from its web client and its chrome client.
 */
interface WebChromeCallbacks {
    fun onPageStarted(webView: WebView, s: String?)
    fun onPageFinished(webView: WebView, s: String?)
    fun onReceivedError(view: WebView, request: WebResourceRequest?)
    fun onProgressChanged(view: WebView?, i: Int)
}
