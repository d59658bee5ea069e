/*
 * Runs the app's login screen against the IMS sign-in activity and checks three outcomes: success
 * with a jump token, a cancelled page, and an access token that yields no jump token. openLogin
 * builds the login screen, reads the sign-in intent it starts for a result, and builds that page.
 * Each test feeds the page a redirect or posts a login end, and pumps the main looper until the
 * screens finish. It then reads the result code, the recorded local broadcasts and the session
 * state.
 */
package com.adobe.firefly.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.network2.ConnectivityMonitor
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthSignInActivity
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.creativesdk.foundation.internal.auth.AuthWebViewFragment
import com.adobe.firefly.R
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * IMS sign-in from the app's login screen: the IMS page (driven as a user finishing the stand-in's
 * page would), then the jump token for the web page, the local broadcasts and the screen's result.
 */
@RunWith(RobolectricTestRunner::class)
class IMSLoginTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every local broadcast for the two sign-in actions, in arrival order.
     */
    private val broadcasts = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
    }
    /**
     * Each screen built by openLogin, so tearDown can destroy them all.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @Before fun setUp() {
        // The monitor's static instance and count survive between tests, so they are reset before
        // any screen is built.
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        val filter = IntentFilter("com.adobe.firefly.jumpTokenAcquired").apply { addAction("com.adobe.firefly.signInSuccessful") }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)
    }

    @After fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        screens.forEach { it.pause().stop().destroy() }
    }

    /** The login screen as the app opens it, and the sign-in page it opens. */
    private fun openLogin(): Pair<ActivityController<FFIMSLoginActivity>, AuthWebViewFragment> {
        val intent = Intent(app, FFIMSLoginActivity::class.java).putExtra("redirectionUrlPostSignIn", "/generate")
        // setup runs the login screen to resumed, where it starts the sign-in page for a result.
        val login = Robolectric.buildActivity(FFIMSLoginActivity::class.java, intent).setup().also { screens.add(it) }
        val started = shadowOf(login.get()).nextStartedActivityForResult
        assertEquals(2002, started.requestCode)
        val page = Robolectric.buildActivity(AdobeAuthSignInActivity::class.java, started.intent).setup().also { screens.add(it) }
        // The page's web view fragment is reached through sessionTimer.
        return login to page.get().sessionTimer as AuthWebViewFragment
    }

    private fun awaitFinish(activity: Activity) {
        val deadline = System.currentTimeMillis() + 20000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            // The main looper is idled each round so posted work runs while background work goes
            // on; after 20 seconds the assertion fails.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
    }

    @Test fun signInOnTheImsPageEndsWithTheJumpTokenBroadcastAndResultOk() {
        val (screen, page) = openLogin()
        // Paused, as it would be while the sign-in page is in front of it.
        val login = screen.pause().get()
        val connection = URL("${page.buildSignInUrl()}&username=june").openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header holds the redirect the web view would
        // receive; it is then handed to the page's client as a page load.
        connection.instanceFollowRedirects = false
        page.webViewClient.shouldOverrideUrlLoading(page.webView, connection.getHeaderField("Location"))
        awaitFinish(page.requireActivity())
        // The login screen, behind the page until now, is back in front.
        screen.resume()
        awaitFinish(login)

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(listOf("com.adobe.firefly.jumpTokenAcquired", "com.adobe.firefly.signInSuccessful"), broadcasts.map { it.action })
        val jump = broadcasts[0].getStringExtra("jumpToken")!!
        // The login intent's route, /generate, comes back URL-encoded as %2Fgenerate at the
        // token's end.
        assertTrue(jump, jump.startsWith("https://ims-na1.adobelogin.com/ims/jump/v1/") && jump.endsWith("redirect_uri=%2Fgenerate"))
        assertTrue(AuthSessionManager.isAuthenticated())
    }

    @Test fun leavingTheImsPageCancelsTheLogin() {
        val (screen, page) = openLogin()
        val login = screen.get()
        // An error redirect ends the page; the login screen then finishes cancelled, shows the
        // unknown-status toast and broadcasts nothing.
        page.webViewClient.shouldOverrideUrlLoading(page.webView, "signin://complete?error=access_denied#")
        awaitFinish(login)

        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        assertEquals(app.getString(R.string.login_status_unknown), ShadowToast.getTextOfLatestToast())
        assertTrue(broadcasts.isEmpty())
    }

    @Test fun anAccessTokenImsDidNotIssueGetsNoJumpTokenAndTheSessionIsReset() {
        val login = openLogin().first.get()
        val service = AdobeAuthIdentityManagementService.getSharedInstance()
        // An account and an access token are stored directly, with no sign-in having produced
        // them.
        service.persistValue("rex@AdobeID", "AdobeID")
        service.persistValue("never-issued", "AccessToken")
        // The sign-in's end, as the sign-in page posts it.
        AuthSessionManager.getInstance().notifyLoginSuccess(false)
        awaitFinish(login)

        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        assertTrue(broadcasts.isEmpty())
        // With no jump token obtained, the session is reset rather than left signed in.
        assertFalse(AuthSessionManager.isAuthenticated())
    }
}
