/*
 * Calls window.native2web in the web view with a string payload. JSONObject.quote keeps quotes and
 * newlines inside one JavaScript string literal, and the script's result is ignored.
 */
package app.actions

import android.webkit.WebView
import org.json.JSONObject

class WebViewPayloadSender(private val webView: WebView) : (Any?) -> Unit {
    override fun invoke(payload: Any?) {
        webView.evaluateJavascript("window.native2web(${JSONObject.quote(payload as String)})", null)
    }
}
