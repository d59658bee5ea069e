/*
 * Sends the home screen the messages its web page would send, plus the broadcasts and actions the
 * app raises, and checks what each one starts, loads or sets. Each test stores consent first so
 * the launcher opens straight to the home screen. It then waits for Compose and keeps the activity
 * for direct calls. Messages enter through handleWorkflowFromWebInteraction, and results are read
 * from view model state, started intents, or the web view's last URL or script.
 */
package com.adobe.firefly.home

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.BaseApplication
import app.actions.NavigationActionLambda
import app.webbridge.FFJSInterfaceSchema
import app.webbridge.FFJSInterfaceSchemaData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.adobe.firefly.paywall.FFPaywallActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn

/** The home screen's commands and the page's messages, on the running launcher. */
@RunWith(RobolectricTestRunner::class)
class HomeClicksTest {
    /**
     * An empty rule launches nothing; it only syncs with Compose, while the scenario starts the
     * activity.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()
    private lateinit var scenario: ActivityScenario<FFHomeActivity>
    private lateinit var activity: FFHomeActivity

    @Before fun launch() {
        // Without stored consent, the launcher would open the data-usage notice first.
        HomeScreenTest.consentGiven(app)
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        scenario.onActivity { activity = it }
    }

    @After fun tearDown() {
        // Pending Compose work is flushed before the activity is destroyed.
        rule.waitForIdle()
        scenario.close()
    }

    private fun message(id: String, data: FFJSInterfaceSchemaData?) = activity.handleWorkflowFromWebInteraction(FFJSInterfaceSchema(id, data))

    @Test fun aDownloadMessageWithADataUrlReachesTheDownload() {
        message("download", FFJSInterfaceSchemaData(filename = "a.png", base64Blob = "data:image/png;base64,AAAA"))
        val state = activity.viewModel.downloadState.value
        // The download may still be running or already done when read; any other state fails the
        // cast.
        assertEquals("a.png", (state as? DownloadState.InProgress)?.fileName ?: (state as DownloadState.Success).fileName)
    }

    @Test fun thePaywallsResultIsSentToThePageAsPaywallDismissed() {
        message("showPaywall", null)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FFPaywallActivity::class.java.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        // The result is sent as JSON inside a quoted string argument to window.native2web, hence
        // the double escaping.
        assertEquals("window.native2web(\"{\\\"id\\\":\\\"paywallDismissed\\\",\\\"data\\\":{\\\"status\\\":\\\"success\\\"}}\")",
            shadowOf(activity.ffWebView).lastEvaluatedJavascript)
    }

    @Test fun aSignInMessageOpensTheSignInWithThePagesRoute() {
        message("signIn", FFJSInterfaceSchemaData(redirectRoute = "/generate"))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The route from the message is passed on unchanged as the sign-in's redirect extra.
        assertEquals(2002, started.requestCode)
        assertEquals("/generate", started.intent.getStringExtra("redirectionUrlPostSignIn"))
    }

    @Test fun theRootNavigationSignedOutOpensTheSignInAtTheRoot() {
        NavigationActionLambda(0, activity)()
        assertEquals("/", shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("redirectionUrlPostSignIn"))
    }

    @Test fun anUpdateMessageShowsTheUpdateDialog() {
        message("showUpdateDialog", null)
        assertTrue(activity.viewModel.navigationData.value.shouldShowUpdateDialog)
    }

    @Test fun theSettingsAboutMessageOpensAbout() {
        message("about", null)
        assertEquals(FFAboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun theSignInsJumpTokenLoadsInThePage() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("com.adobe.firefly.jumpTokenAcquired").putExtra("jumpToken", "https://ims-na1.adobelogin.com/ims/jump/v1/t1"))
        rule.waitForIdle()
        // The page loads the token with a locale query built from the default locale's tag, for
        // example ?locale=en-US.
        assertEquals("https://ims-na1.adobelogin.com/ims/jump/v1/t1?locale=" + Locale.getDefault().toLanguageTag(),
            shadowOf(activity.ffWebView).lastLoadedUrl)
    }

    @Test fun anAccountDeletionsReloadBroadcastReloadsThePage() {
        activity.hideSplash(false)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("reload_webview"))
        rule.waitForIdle()
        assertTrue(activity.viewModel.navigationData.value.shouldShowFullScreeAnimation)
    }

    @Test fun theSignOutMessageSignsOut() {
        // A signed-in session is set up first, so the check after the message shows the sign-out
        // itself.
        StandIn.signInWithProfile("sol")
        assertTrue(activity.serviceAccount.isSignedIn)
        message("signOut", null)
        assertFalse(activity.serviceAccount.isSignedIn)
    }
}
