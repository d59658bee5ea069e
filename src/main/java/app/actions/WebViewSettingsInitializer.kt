/*
 * Wraps another WebView callback: it runs that callback first, then sets content debugging from
 * debugEnabled and applies JavaScript, DOM storage, file access, fixed zoom and wide viewport
 * settings to the view.
 */
package app.actions

import android.webkit.WebSettings
import android.webkit.WebView

class WebViewSettingsInitializer(
    val onCreated: Function1<WebView, Any>,
    val debugEnabled: Boolean,
) : Function1<WebView, Any> {
    override fun invoke(view: WebView): Any {
        onCreated.invoke(view)
        if (debugEnabled) {
            // setWebContentsDebuggingEnabled is static, so it affects every WebView in the app
            // process, not only this one.
            WebView.setWebContentsDebuggingEnabled(true)
        } else {
            WebView.setWebContentsDebuggingEnabled(false)
        }
        view.settings.run {
            allowFileAccess = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            loadWithOverviewMode = true
            setSupportZoom(false)
            useWideViewPort = true
            builtInZoomControls = false
            displayZoomControls = false
            javaScriptEnabled = true
        }
        return Unit
    }
}
