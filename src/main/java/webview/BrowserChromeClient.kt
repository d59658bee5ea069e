/*
 * Forwards the chrome client's progress, file chooser and permission events to WebChromeCallbacks
 * without acting on them itself.
 */
package webview

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The web view's chrome client: hands its events to the screen's callbacks.
 */
class BrowserChromeClient(private val callbacks: WebChromeCallbacks) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) = callbacks.onProgressChanged(view, newProgress)

    override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
        callbacks.onShowFileChooser(filePathCallback, params)
        // Returning true tells the web view that the chooser is handled, so the callbacks must
        // later pass a result to filePathCallback.
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) = callbacks.onPermissionRequest(request)
}
