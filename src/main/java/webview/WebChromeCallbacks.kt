package webview

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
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
    fun onShowFileChooser(d0: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?)
    fun onPermissionRequest(request: PermissionRequest?)
}
