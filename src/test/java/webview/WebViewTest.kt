/*
 * Each test first records consent with HomeScreenTest.consentGiven and launches FFHomeActivity. It
 * waits for Compose to go idle before keeping the activity. The tests drive the web view's client
 * through Robolectric's shadow instead of loading pages, and tearDown idles again before closing
 * the scenario.
 */
package webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.BaseApplication
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.HomeScreenTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home screen's web view: links to outside hosts open in their app, back goes back in the page. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()
    private lateinit var scenario: ActivityScenario<FFHomeActivity>
    private lateinit var activity: FFHomeActivity

    @Before fun setUp() {
        HomeScreenTest.consentGiven(app)
        scenario = ActivityScenario.launch(FFHomeActivity::class.java)
        rule.waitForIdle()
        scenario.onActivity { activity = it }
    }

    @After fun tearDown() {
        rule.waitForIdle()
        scenario.close()
    }

    /**
     * A main-frame GET with a gesture and no redirect, so only the URL differs between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test fun anOutsideHostOpensWithActionViewAndTheAppsPagesStayInTheWebView() {
        val client = shadowOf(activity.ffWebView).webViewClient
        // true means the client handled the URL itself by starting an ACTION_VIEW intent aimed at
        // the app package for that host.
        assertTrue(client.shouldOverrideUrlLoading(activity.ffWebView, request("https://www.youtube.com/watch?v=1")))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.youtube.com/watch?v=1", opened.dataString)
        assertEquals("com.google.android.youtube", opened.`package`)

        // false leaves the load to the web view, and no activity is started for it.
        assertFalse(client.shouldOverrideUrlLoading(activity.ffWebView, request("https://app.example/generate")))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test fun backGoesBackInTheWebViewOnceThePageHasHistory() {
        val webView = activity.ffWebView!!
        // The shadow reports history, and doUpdateVisitedHistory passes the visit to the screen's
        // client. waitForIdle lets that reach the screen before back is pressed.
        shadowOf(webView).setCanGoBack(true)
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, "https://app.example/generate", false)
        rule.waitForIdle()

        activity.onBackPressedDispatcher.onBackPressed()

        // The back press is used by exactly one goBack, and the activity stays open.
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
    }
}
