/*
 * WebViewClient that mirrors navigation into a WebViewState (back and forward availability, load
 * errors), passes page start, finish and errors to the navigator, and sends links on allow-listed
 * hosts to an outside app. state is lateinit and must be set before the WebView fires any
 * callback; WebViewContainer assigns it on each composition.
 */
package webview

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class BrowserWebViewClient(
    navigator: WebChromeCallbacks
) : WebViewClient() {

    private val navigator: WebChromeCallbacks = navigator

    /**
     * Hosts are matched exactly, so a subdomain such as m.youtube.com is not in the list.
     */
    private val externalAllowList = listOf(
        "share.example",
        "share-test.example",
        "www.youtube.com",
        "discordapp.page.link",
        "www.tiktok.com",
        "www.facebook.com",
        "twitter.com"
    )

    lateinit var state: WebViewState

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // Read after super so the flags reflect history including this visit.
        state.canGoBack.value = view.canGoBack()
        state.canGoForward.value = view.canGoForward()
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Cookies are written to persistent storage once each page finishes.
        CookieManager.getInstance().flush()

        navigator.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        navigator.onPageStarted(view, url)
        // Cleared at each new load, so errors lists only the current page's failures.
        state.errors.clear()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // A null error is neither recorded nor forwarded.
        if (error != null) {
            val webViewError = WebViewError(request, error)
            state.errors += webViewError
            navigator.onReceivedError(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

        // open some urls outside of the webview
        if (request.url?.host in externalAllowList) {
            // The first try targets the YouTube app for that host; if starting fails, a plain view
            // intent is tried, and a second failure is ignored.
            try {
                val intent = Intent(Intent.ACTION_VIEW, request.url)
                if (request.url?.host == "www.youtube.com") {
                    // we want the youtube app
                    intent.setPackage("com.google.android.youtube")
                }
                view.context.startActivity(intent)
            } catch (exception: Exception) {
                try {
                    // attempt to open a view intent with just the url
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    view.context.startActivity(intent)
                } catch (exception: Exception) {
                    // ignore the failure
                }
            }

            // True whether or not an activity started, so the WebView never loads these hosts
            // itself.
            return true
        }

        return super.shouldOverrideUrlLoading(view, request)
    }
}
