/*
 * Launches the about screen with ActivityScenario and drives it through an empty Compose rule.
 * Signed out, only the version shows. With the staff account, a debug section adds a stage switch,
 * a usage switch and a server URL dialog. The stage test changes static state
 * (BaseCloudService.useStage, NglRequestHelper.instance) and reruns app.onCreate() as a fresh
 * start, so tearDown resets both and clears the session. The usage switch is observed through the
 * local broadcast it sends.
 */
package com.adobe.firefly.userprofile

import com.adobe.firefly.FFApplication
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.webbridge.FFJSInterfaceSchemaData
import cloud.BaseCloudService
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthSignInActivity
import com.adobe.creativesdk.foundation.internal.auth.AuthWebViewFragment
import com.adobe.firefly.login.FFIMSLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandIn

/** The about screen as its intent opens it, injected from the app's objects. */
@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {
    /**
     * The empty rule launches nothing; each test starts the scenario itself, and the rule finds
     * whatever Compose content is on screen.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()
    /**
     * Every test must assign this, since tearDown closes it unconditionally.
     */
    private lateinit var scenario: ActivityScenario<FFAboutActivity>

    @After fun tearDown() {
        // Lets pending Compose work settle before the activity is closed.
        rule.waitForIdle()
        scenario.close()
        BaseCloudService.useStage = false
        NglRequestHelper.instance = null
        AdobeAuthIdentityManagementService.getSharedInstance().clearSession()
    }

    /**
     * Switches are matched as clickable nodes with neither text nor content description, and index
     * is their order in the tree. In the tests below, index 1 is the stage switch and index 0 the
     * usage switch. Scrolling first brings a switch below the fold into view.
     */
    private fun switch(index: Int) = rule.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription))[index].performScrollTo().performClick()

    @Test fun showsTheBuildVersionWithoutTheDebugSectionForOtherAccounts() {
        scenario = ActivityScenario.launch(FFAboutActivity::class.java)
        rule.onNodeWithText("Version 1.0.0").assertExists()
        rule.onNodeWithText("Server URL").assertDoesNotExist()
    }

    @Test fun onAStaffAccountTheStageToggleMovesTheServicesAndTheUsageSwitchTellsTheWebPage() {
        StandIn.signInWithProfile("dev@staff.example")
        val sent = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { sent += intent }
        }, IntentFilter("app_web_interaction"))
        scenario = ActivityScenario.launch(FFAboutActivity::class.java)

        switch(1)
        val end = System.currentTimeMillis() + 10_000
        // The flag is set off the test thread, so this waits up to 10 s in 20 ms steps. The loop
        // itself never fails; the asserts after it report a timeout.
        while (!BaseCloudService.useStage && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(app.appComponent.session.get().isStageServer())
        assertTrue(BaseCloudService.useStage)

        // The app's next start (a new process) with the choice stored: its services are made on their stage hosts,
        // and its sign-in page is the stage IMS's.
        BaseCloudService.useStage = false
        NglRequestHelper.instance = null
        // With the statics reset, rerunning onCreate makes startup rebuild its services from the
        // stored stage choice, as a new process would.
        app.onCreate()
        assertEquals("stage.access-profile.example", NglRequestHelper.getInstance().service.baseUrl.host)
        AdobeAuthIdentityManagementService.getSharedInstance().clearSession()
        // Signed out, the IMS login activity starts the sign-in activity. Building that activity
        // from the started intent exposes the web view whose last loaded URL holds the host.
        val login = Robolectric.buildActivity(FFIMSLoginActivity::class.java).setup().get()
        val page = Robolectric.buildActivity(AdobeAuthSignInActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent)
            .setup().get().sessionTimer as AuthWebViewFragment
        assertEquals("ims-na1-stg1.adobelogin.com", Uri.parse(shadowOf(page.webView).lastLoadedUrl).host)

        switch(0)
        // LocalBroadcastManager.sendBroadcast delivers through the main looper, so the looper is
        // idled before reading what arrived.
        shadowOf(Looper.getMainLooper()).idle()
        // single() also shows that the stage switch and the restart sent no broadcast, since the
        // receiver has been listening since before launch.
        assertEquals("updateConfig", sent.single().getStringExtra("id"))
        assertEquals(true, sent.single().getParcelableExtra<FFJSInterfaceSchemaData>("data")!!.sendAnalytics)
    }

    @Test fun onAStaffAccountTheServerUrlDialogStoresTheUrlThatTheServicesUseAndRefusesAnEmptyOne() {
        StandIn.signInWithProfile("dev@staff.example")
        scenario = ActivityScenario.launch(FFAboutActivity::class.java)
        fun enter(url: String) {
            rule.onNodeWithText("Server URL").performScrollTo().performClick()
            // onNode requires exactly one editable node, which is the dialog's URL field.
            rule.onNode(hasSetTextAction()).performTextReplacement(url)
            rule.onNodeWithText("Confirm").performClick()
        }
        val session = app.servicesAccount
        switch(1)
        enter("https://dev.example")
        rule.onNodeWithText("https://dev.example").assertExists()
        // The URL is stored asynchronously, so the test waits until the session reports both the
        // stage server and the new base URL.
        rule.waitUntil(10_000) { session.configDataStore.isStageServer() && session.baseUrl == "https://dev.example" }

        enter("")
        assertEquals("Invalid URL Entered", ShadowToast.getTextOfLatestToast())
        // The refused URL is not stored: the services keep the one entered before.
        repeat(20) { Thread.sleep(50); assertEquals("https://dev.example", session.baseUrl) }
    }
}
