/*
 * Starts the launcher activity and follows the home screen's paths to its web page. These are the
 * consent notice over the welcome on a first start, the page load after continuing, waiting for
 * the network when offline, and a new web view after the load timeout. Tests that skip the
 * first-start path store consent through consentGiven before launching. Each compares the web
 * view's last loaded URL with the default-locale page address.
 */
package com.adobe.firefly.home

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.BaseApplication
import com.adobe.firefly.R
import com.adobe.firefly.dataconsent.FFCustomAdobeDataUsageNoticeActivity
import firefly.datastore.DataConsentWriter
import firefly.datastore.UserOptInStatusWriter
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

/** The launcher's home screen, started as the launcher starts it, under the app's own Application. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()
    private lateinit var scenario: ActivityScenario<FFHomeActivity>
    /**
     * The expected address ends in the default locale's language tag, as the home screen appends
     * it.
     */
    private val pageUrl = "https://app.example?locale=" + Locale.getDefault().toLanguageTag()

    @After fun tearDown() {
        rule.waitForIdle()
        scenario.close()
    }

    private fun launch(): FFHomeActivity {
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        lateinit var activity: FFHomeActivity
        scenario.onActivity { activity = it }
        return activity
    }

    /**
     * With no consent stored, the launch shows the welcome and starts the notice for a result,
     * passing the same layout extra the notice test uses.
     */
    @Test fun theLauncherOpensTheHomeScreenWithTheConsentNoticeOverTheWelcome() {
        val activity = launch()
        rule.onNodeWithText("Help us improve the app").assertExists()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(306, started.requestCode)
        assertEquals(FFCustomAdobeDataUsageNoticeActivity::class.java.name, started.intent.component!!.className)
        assertEquals(2131624001, started.intent.getIntExtra("LEGAL_CONSENT_LAYOUT", 0))
    }

    @Test fun afterTheNoticesContinueAndTheWelcomeTheWebViewLoadsThePageWithTheLocale() {
        val activity = launch()
        val notice = Robolectric.buildActivity(FFCustomAdobeDataUsageNoticeActivity::class.java,
            shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        // The notice's own button is clicked first and then the welcome's OK; the page loads only
        // after both.
        notice.findViewById<TextView>(R.id.legal_consent_continue_button)!!.performClick()
        rule.onNodeWithText("OK").performClick()
        rule.waitForIdle()

        assertEquals(pageUrl, shadowOf(activity.ffWebView).lastLoadedUrl)
        // onPageFinished is called by hand, since Robolectric's web view loads nothing; it returns
        // the navigation state to its default.
        shadowOf(activity.ffWebView).webViewClient.onPageFinished(activity.ffWebView, pageUrl)
        assertEquals(FFHomeActivity.DEFAULT_STATE, activity.viewModel.navigationData.value)
    }

    @Test fun offlineTheScreenWaitsForTheNetworkThenLoadsThePage() {
        consentGiven(app)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the screen shows the error without a Retry and waits for
        // connectivity instead.
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = launch()
        rule.onNodeWithText("Can't load the page").assertExists()
        rule.onNodeWithText("Retry").assertDoesNotExist()

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The shadow does not fire its callbacks itself, so each registered one is told a network
        // is available.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        rule.waitForIdle()

        assertEquals(pageUrl, shadowOf(activity.ffWebView).lastLoadedUrl)
    }

    @Test fun aPageThatDoesNotFinishIn30sTimesOutAndRetryLoadsItAgain() {
        consentGiven(app)
        val activity = launch()
        val first = activity.ffWebView
        // Advancing the paused main looper by 30 seconds runs the load timeout, which brings up
        // Retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        rule.onNodeWithText("Retry").performClick()
        rule.waitForIdle()

        // Retry replaces the web view rather than reloading the old one.
        assertNotSame(first, activity.ffWebView)
        assertEquals(pageUrl, shadowOf(activity.ffWebView).lastLoadedUrl)
    }

    companion object {
        /** The data-usage notice accepted and usage information shared, as a former start left them. */
        fun consentGiven(app: BaseApplication) = runBlocking {
            val store = app.appComponent.session.get()
            DataConsentWriter(store).write()
            UserOptInStatusWriter(store, true).write()
        }
    }
}
