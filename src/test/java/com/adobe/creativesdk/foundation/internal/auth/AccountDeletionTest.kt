/*
 * Opens the account-deletion screen the way the workflow does: its intent flags and theme both
 * come from the AccountDeletionWorkflow. Each test feeds the screen's web view client one outcome,
 * either the redirect after a real POST to the StandIn server or an HTTP error response. It then
 * presses back to end the screen. The workflow reports its end by sending a message to the handler
 * set in setUp, and that handler records the message's map. tearDown removes the workflow's
 * notification observer, drives any opened screen to destroyed and clears the session, so later
 * tests start signed out.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.TextView
import app.network2.ConnectivityMonitor
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionWorkflow.WorkflowState
import com.adobe.firefly.R
import errors.AuthError
import errors.AuthErrorCode
import java.net.HttpURLConnection
import java.net.URL
import notification.AuthNotificationCenter
import notification.AuthNotificationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.StandIn
import org.robolectric.shadows.ShadowWebView

/**
 * Account deletion, opened as AccountDeletionCallbacks opens it: a signed-in user's deletion page
 * from the IMS stand-in, the page's redirect (handed to the web client as the page would cause it),
 * the page's errors, and the result that the workflow gets when the screen ends.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDeletionTest {
    private val ims = "https://ims-na1.adobelogin.com"
    /**
     * Each map holds the status and error keys that the workflow sent, in the order they arrived.
     */
    private val results = mutableListOf<Map<*, *>>()
    private val workflow = AccountDeletionWorkflow()
    /**
     * Null until openDeletion runs, so tearDown can skip a screen that was never built.
     */
    private var screen: ActivityController<AccountDeletionActivity>? = null

    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        // Sets the WebView package that the shadow reports for the rest of the test.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        // The workflow's result messages are handled on the main looper, so they are recorded only
        // when the looper is idled, as pressBack does.
        workflow.handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { results.add(msg.obj as Map<*, *>) }
        }
        // The theme value that openDeletion passes as AUTH_SESSION_THEME. The night-mode test
        // replaces it with 1.
        workflow.type = 3
    }

    @After fun tearDown() {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAccountDeletionNotification, workflow)
        screen?.pause()?.stop()?.destroy()
        AdobeAuthIdentityManagementService.getSharedInstance().clearSession()
    }


    /** Opens the screen with AccountDeletionCallbacks' intent and waits until the page is loaded. */
    private fun openDeletion(): AccountDeletionFragment {
        // Registered before the screen opens, so the workflow is observing when the deletion
        // notification is posted.
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAccountDeletionNotification, workflow)
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountDeletionActivity::class.java)
        intent.addFlags(workflow.owner)
        intent.putExtra("AUTH_SESSION_THEME", workflow.type)
        screen = Robolectric.buildActivity(AccountDeletionActivity::class.java, intent).setup()
        // The fragment is looked up by the tag "d" under which the activity adds it.
        val fragment = screen!!.get().supportFragmentManager.findFragmentByTag("d") as AccountDeletionFragment
        // Polls for up to 20 s for the web view's first loaded URL. On timeout it returns anyway,
        // and the caller's assertions on the page fail instead.
        val deadline = System.currentTimeMillis() + 20000
        while (shadowOf(fragment.accountDeletionWebView).lastLoadedUrl == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return fragment
    }

    /**
     * The back key ends the screen, and the idle delivers the workflow's result message to the
     * handler.
     */
    private fun pressBack() {
        screen!!.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A minimal main-frame GET with no headers, enough to pass to onReceivedHttpError.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun errorText(fragment: AccountDeletionFragment) =
        (fragment.accountDeletionErrorFragment.requireView() as TextView).text.toString()

    @Test fun theDeletionPageRedirectCompletesAndTheStandInForgetsTheUser() {
        val accessToken = StandIn.signIn("leaving")
        val fragment = openDeletion()
        val page = shadowOf(fragment.accountDeletionWebView).lastLoadedUrl
        assertTrue(page, page.startsWith("$ims/ims/account_deletion/v1?ticket="))

        // The user presses the page's delete button.
        val delete = URL(page).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location header can be read. doOutput
        // makes the request a POST carrying confirm=yes.
        delete.instanceFollowRedirects = false
        delete.doOutput = true
        delete.outputStream.use { it.write("confirm=yes".toByteArray()) }
        assertEquals(302, delete.responseCode)
        val client = shadowOf(fragment.accountDeletionWebView).webViewClient
        // Hands the page's redirect to the client as the web view would. True means the client
        // took it over instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(fragment.accountDeletionWebView, delete.getHeaderField("Location")))
        pressBack()

        // single() also asserts that exactly one result was sent.
        assertEquals(WorkflowState.WORKFLOW_COMPLETED, results.single()["status"])
        assertNull(results.single()["error"])
        assertTrue(screen!!.get().isFinishing)
        val profile = URL("$ims/ims/profile/v1").openConnection() as HttpURLConnection
        profile.setRequestProperty("Authorization", "Bearer $accessToken")
        // Once the account is deleted, the StandIn server rejects the token it issued to that
        // user.
        assertEquals(401, profile.responseCode)
    }

    @Test fun anImsErrorPageShowsItsMessageAndTheWorkflowEndsWithThatError() {
        StandIn.signIn("erring")
        val fragment = openDeletion()
        val client = shadowOf(fragment.accountDeletionWebView).webViewClient

        // A 400 for a ticket that was never issued. The message is then waited for by polling,
        // because the error view may not become visible after a single idle.
        client.onReceivedHttpError(fragment.accountDeletionWebView, request("$ims/ims/account_deletion/v1?ticket=never-issued"),
            WebResourceResponse("application/json", "utf-8", 400, "Bad Request", emptyMap(), null))
        val deadline = System.currentTimeMillis() + 20000
        while (fragment.accountDeletionErrorView.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("This account deletion link is not valid or was used.", errorText(fragment))
        pressBack()
        assertEquals(WorkflowState.ERROR, results.single()["status"])
        // The workflow's error carries the same message that the page showed.
        assertEquals("This account deletion link is not valid or was used.", (results.single()["error"] as AuthError).description)
    }

    @Test fun aThrottledImsPageShowsTheGeneralErrorAndTheWorkflowEndsWithServiceDown() {
        StandIn.signIn("throttled")
        val fragment = openDeletion()
        val client = shadowOf(fragment.accountDeletionWebView).webViewClient

        // A 429 does not show the server's text. It shows the general error string, and its
        // Retry-After value of 30 becomes the error's retry_interval detail alongside the
        // SERVICE_DOWN code.
        client.onReceivedHttpError(fragment.accountDeletionWebView, request("$ims/ims/account_deletion/v1?ticket=any"),
            WebResourceResponse("application/json", "utf-8", 429, "Too Many Requests", mapOf("Retry-After" to "30"), null))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, fragment.accountDeletionErrorView.visibility)
        assertEquals(fragment.getString(R.string.adobe_csdk_auth_error_general), errorText(fragment))
        pressBack()
        val error = results.single()["error"] as AuthError
        assertEquals(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SERVICE_DOWN, error.errorCode)
        assertEquals("30", error.details["retry_interval"])
    }

    @Test fun theThemeThatTheWorkflowGivesIsTheScreensNightMode() {
        // With type 1 the screen's local night mode is MODE_NIGHT_NO.
        workflow.type = 1
        StandIn.signIn("light")
        openDeletion()

        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO, screen!!.get().delegate.localNightMode)
    }
}
