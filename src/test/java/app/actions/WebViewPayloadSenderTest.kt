/*
 * Checks how the payload sender delivers a JSON message to the page inside a WebView.
 */
package app.actions

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewPayloadSenderTest {
    @Test fun messageToThePageIsQuotedIntoNative2web() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        WebViewPayloadSender(webView).invoke("{\"type\":\"paywallDismissed\"}")
        // Each inner quote gains a backslash so the JSON stays one JavaScript string literal; the
        // shadow records the last script passed to evaluateJavascript.
        assertEquals("window.native2web(\"{\\\"type\\\":\\\"paywallDismissed\\\"}\")",
            shadowOf(webView).lastEvaluatedJavascript)
    }
}
