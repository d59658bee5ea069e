/*
 * Exercises the terms-of-use continuation. A continuable-event notification carrying the
 * updated-terms error makes a resumed AdobeTOUHandlerActivity start
 * AdobeAuthContinuableEventActivity for a result, and that screen's web client then handles the
 * redirect from the terms page. Tests sign in for real first: they follow the sign-in URL's 302
 * redirect to get a code, pass it to loginWithAuthCode and count the login notifications that
 * result. setUp resets ConnectivityMonitor's shared instance and ref count so every screen gets a
 * fresh monitor, and tearDown destroys every activity that was built. Asynchronous steps are
 * awaited with idleUntil.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import app.network2.ConnectivityMonitor
import com.adobe.creativesdk.foundation.internal.base.AdobeTOUHandlerActivity
import errors.AuthError
import errors.AuthErrorCode
import java.net.HttpURLConnection
import java.net.URL
import java.util.Observer
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Terms of use: a screen on AdobeTOUHandlerActivity hears a continuable event (posted here as the
 * SDK would post IMS's error; nothing in the build posts it yet) and opens
 * AdobeAuthContinuableEventActivity on the jump URL that IMS gives for the user. The page's
 * redirect (what the user accepting the stand-in's terms leads to) goes to the web client.
 */
@RunWith(RobolectricTestRunner::class)
class TermsOfUseTest {
    /**
     * Every activity controller a test builds, kept so that tearDown can pause, stop and destroy
     * each one in that order.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * signIn expects this to reach 1, and a code from the accepted terms signs in again, which
     * makes it 2.
     */
    private var logins = 0
    private val loginObserver = Observer { _, _ -> logins++ }

    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginNotification, loginObserver)
    }

    @After fun tearDown() {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLoginNotification, loginObserver)
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * This version only waits and then idles the looper once more, so its callers make the
     * assertions and a timeout shows up as their failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Redirect following is off so the test can read the 302 Location header itself instead of
     * fetching its target; any status other than 302 fails the test.
     */
    private fun redirectOf(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location")
    }

    private fun signIn(user: String) {
        // The sign-in URL already has a query string, so the username is appended with &, and the
        // auth code is read from the redirect's query.
        val code = Uri.parse(redirectOf("${AdobeAuthIdentityManagementService.getSharedInstance().signInUrl}&username=$user")).getQueryParameter("code")
        AdobeAuthIdentityManagementService.getSharedInstance().loginWithAuthCode(code, object : AuthCallback {
            override fun onError(error: AuthError) = throw AssertionError(error.errorCode.toString())
            override fun onUnknownError(status: LoginStatus) = throw AssertionError(status.name)
            override fun onStatus(key: String?, message: String?) {}
        })
        // loginWithAuthCode finishes asynchronously, and the login notification is the signal that
        // it is done; a failure reaches the callback and throws.
        idleUntil { logins == 1 }
        assertTrue(AuthSessionManager.isAuthenticated())
    }

    /**
     * Posts the notification a continuable service error would produce, with the updated-terms
     * error code under the "Error" key.
     */
    private fun postTermsOfUseEvent() = AuthNotificationCenter.getInstance().postNotification(
        AuthNotificationEvent(AuthNotificationType.AdobeAuthContiuableEventNotification,
            mapOf("Error" to AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UPDATED_TOU, null))))

    /**
     * The theme is set on the activity before setup() creates it, and the controller is registered
     * before its lifecycle runs up to resumed.
     */
    private fun resumedTouHandler(): ActivityController<AdobeTOUHandlerActivity> =
        Robolectric.buildActivity(AdobeTOUHandlerActivity::class.java).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            controllers.add(it)
        }.setup()

    /** The terms-of-use screen that a continuable event heard by a resumed screen opens. */
    private fun openTermsOfUse(): AdobeAuthContinuableEventActivity {
        val handler = resumedTouHandler()
        postTermsOfUseEvent()
        // The handler starts the next screen asynchronously; peek waits without consuming it, and
        // then nextStartedActivityForResult takes it.
        idleUntil { shadowOf(handler.get()).peekNextStartedActivityForResult() != null }
        val started = shadowOf(handler.get()).nextStartedActivityForResult
        assertEquals(2002, started.requestCode)
        // The screen is built from the exact intent the handler started, so it receives the same
        // extras.
        return Robolectric.buildActivity(AdobeAuthContinuableEventActivity::class.java, started.intent)
            .also { controllers.add(it) }.setup().get()
    }

    /**
     * A minimal main-frame GET request with a user gesture, not itself a redirect and with no
     * headers; only the URL differs between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The redirect of the stand-in's terms-of-use page once the user accepts, with a code or with tokens. */
    private fun acceptTerms(screen: AdobeAuthContinuableEventActivity, accept: String): Boolean {
        val fragment = screen.touFragment
        // The fragment must already have loaded the screen's jump URL before the page's redirect
        // is given to the web client; the returned value says whether the client took over that
        // URL.
        assertEquals(screen.jumpUrl, shadowOf(fragment.webView).lastLoadedUrl)
        return fragment.webViewClient.shouldOverrideUrlLoading(fragment.webView, request(redirectOf("${screen.jumpUrl}&accept=$accept")))
    }

    @Test fun withoutASessionNoJumpUrlComesAndTheScreenEndsWithItsError() {
        val handler = resumedTouHandler()
        // The event is posted while the handler is paused, to show that a paused handler starts
        // nothing.
        handler.pause()
        postTermsOfUseEvent()
        shadowOf(Looper.getMainLooper()).idle()
        // Heard only between onResume and onPause.
        assertNull(shadowOf(handler.get()).peekNextStartedActivityForResult())
        handler.resume()

        val screen = openTermsOfUse()

        // With no session the screen gets no jump URL and finishes at once, with RESULT_ERROR and
        // error code 31 in its result intent.
        assertNull(screen.jumpUrl)
        assertTrue(screen.isFinishing)
        assertEquals(AdobeAuthContinuableEventActivity.RESULT_ERROR, shadowOf(screen).resultCode)
        assertEquals(31, shadowOf(screen).resultIntent.getIntExtra("AdobeAuthErrorCode", -1))
    }

    @Test fun aCodeFromTheAcceptedTermsSignsTheUserInWithIt() {
        signIn("tina")
        // The old access token is kept so the test can prove that the code from the accepted terms
        // produced a new session.
        val before = AdobeAuthIdentityManagementService.getSharedInstance().accessToken
        val screen = openTermsOfUse()

        assertTrue(acceptTerms(screen, "code"))
        // Two logins: the one from signIn and the one from the code in the accepted terms.
        idleUntil { screen.isFinishing && logins == 2 }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("tina@AdobeID", AdobeAuthIdentityManagementService.getSharedInstance().adobeID)
        assertNotEquals(before, AdobeAuthIdentityManagementService.getSharedInstance().accessToken)
    }

    @Test fun tokensFromTheAcceptedTermsRefreshTheSessionAndEndWithResultOk() {
        signIn("tom")
        val screen = openTermsOfUse()

        assertTrue(acceptTerms(screen, "token"))
        // The fragment's container is already hidden right after the tokens are accepted, before
        // the screen finishes.
        assertEquals(View.GONE, screen.touFragment.container.visibility)
        idleUntil { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(AuthSessionManager.isAuthenticated())
    }

    @Test fun backStepsBackWithinTheTermsPageBeforeClosingIt() {
        signIn("tess")
        val screen = openTermsOfUse()
        val webView = screen.touFragment.webView
        // The page shows, and the user follows a link within it.
        shadowOf(webView).pushEntryToHistory(screen.jumpUrl)
        screen.touFragment.webViewClient.onPageFinished(webView, screen.jumpUrl)
        shadowOf(webView).pushEntryToHistory("${screen.jumpUrl}&page=details")

        // The first back press goes back in the web view and leaves the screen open; the second,
        // with no earlier page left, finishes the screen.
        screen.onBackPressed()

        assertFalse(screen.isFinishing)
        assertEquals(1, shadowOf(webView).goBackInvocations)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test fun theTermsPageLoadsAgainWhenTheNetworkReturns() {
        signIn("toni")
        val screen = openTermsOfUse()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)!!
        // The current network info is kept so that the same object can be restored when the
        // network returns.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Each connectivity change is announced by sending CONNECTIVITY_ACTION by hand after the
        // shadow's network info is switched.
        context.sendBroadcast(android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.touFragment.errorView.visibility)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        context.sendBroadcast(android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(screen.isFinishing)
        assertEquals(View.GONE, screen.touFragment.errorView.visibility)
        // Back online, the fragment hides its error view, reloads the page and leaves the screen
        // open.
        assertTrue(screen.touFragment.urlLoaded)
    }

    @Test fun theRefreshTimerKeepsTheScreenOpenWhileIMSRefusesTheSession() {
        signIn("ted")
        val screen = openTermsOfUse()
        // Logging the access token out at the service directly means the service refuses the
        // session while the app still holds the token.
        val logout = URL("https://ims-na1.adobelogin.com/ims/logout/v1").openConnection() as HttpURLConnection
        logout.requestMethod = "POST"
        logout.doOutput = true
        logout.outputStream.use { it.write("access_token=${AdobeAuthIdentityManagementService.getSharedInstance().accessToken}".toByteArray()) }
        assertEquals(200, logout.responseCode)

        // The refresh task is run directly rather than waiting for its timer, and the test then
        // waits for the screen's refreshThread to end.
        screen.refreshTask.run()
        idleUntil { !screen.refreshThread.isAlive }

        assertFalse(screen.refreshThread.isAlive)
        assertFalse(screen.isFinishing)
    }
}
