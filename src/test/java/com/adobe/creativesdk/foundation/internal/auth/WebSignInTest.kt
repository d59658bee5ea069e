/*
 * Tests web sign-in end to end. AuthSessionManager.login starts AdobeAuthSignInActivity for a
 * result from a caller activity, and its AuthWebViewFragment builds the sign-in page URL. The
 * page's redirect is then passed to the fragment's web view client as if the page had navigated
 * there, and login outcomes arrive as login notifications gathered in logins. Further tests cover
 * the offline error and the later reload, an SSL error, a load timeout, token refresh and
 * sign-out. setUp resets ConnectivityMonitor and adds the observer, and tearDown removes the
 * observer and destroys every sign-in screen opened.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.network2.ConnectivityMonitor
import authmanager.AuthRequest
import com.adobe.firefly.R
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
import org.junit.Assert.assertNotNull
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
 * Web sign-in from a login request: the sign-in screen opens on the IMS page, and the page's
 * redirect (what a user finishing the stand-in's IMS page leads to) goes to the web client.
 */
@RunWith(RobolectricTestRunner::class)
class WebSignInTest {
    private val logins = mutableListOf<AuthNotificationEvent>()
    private val observer = Observer { _, event -> logins.add(event as AuthNotificationEvent) }

    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginNotification, observer)
    }

    /**
     * Screens opened by openSignIn, so tearDown can take each one through pause, stop and destroy.
     */
    private val screens = mutableListOf<ActivityController<AdobeAuthSignInActivity>>()

    @After fun tearDown() {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLoginNotification, observer)
        screens.forEach { it.pause().stop().destroy() }
    }

    private fun openSignIn(): Pair<Activity, ActivityController<AdobeAuthSignInActivity>> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // login only records the start of the sign-in activity on the caller, because Robolectric
        // does not launch it, so the test builds that activity from the recorded intent and
        // request code.
        AuthSessionManager.getInstance().login(AuthRequest(caller, 2002))
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(2002, started.requestCode)
        return caller to Robolectric.buildActivity(AdobeAuthSignInActivity::class.java, started.intent).setup().also { screens.add(it) }
    }

    /** What the stand-in's IMS page redirects to once user has signed in on it. */
    private fun signInOnPage(page: URL, user: String): String {
        // The page URL already has a query string, so the user is appended with &; a status other
        // than 302 fails the test.
        val connection = URL("$page&username=$user").openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location")
    }

    /**
     * Polls for up to 20 seconds, then idles once more so that work posted by the login callback
     * runs; exactly one login notification must have arrived.
     */
    private fun awaitLogin() {
        val deadline = System.currentTimeMillis() + 20000
        while (logins.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, logins.size)
    }

    private fun signIn(user: String): ActivityController<AdobeAuthSignInActivity> {
        val (_, screen) = openSignIn()
        // The screen's sessionTimer holds its sign-in fragment, and the cast to
        // AuthWebViewFragment gives access to the web view and its client.
        val fragment = screen.get().sessionTimer as AuthWebViewFragment
        val redirect = signInOnPage(fragment.buildSignInUrl(), user)
        // true means the client handles the redirect itself instead of letting the web view load
        // it.
        assertTrue(fragment.webViewClient.shouldOverrideUrlLoading(fragment.webView, redirect))
        awaitLogin()
        return screen
    }

    @Test fun signInFromALoginRequestEndsSignedInWithTheUsersProfile() {
        val screen = signIn("jane")

        assertNull(logins[0].info)
        assertTrue(AuthSessionManager.isAuthenticated())
        assertEquals("jane@AdobeID", AdobeAuthIdentityManagementService.getSharedInstance().adobeID)
        assertEquals("jane@example.com", AuthSessionManager.getInstance().userProfile!!.email)
        assertTrue(screen.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).resultCode)
        // The session is kept for single sign-on in the device account.
        assertTrue(DeviceTokenHelper.hasAccount(screen.get()))
    }

    @Test fun aCodeTheServerRefusesEndsTheSignInWithItsError() {
        val (_, screen) = openSignIn()
        val fragment = screen.get().sessionTimer as AuthWebViewFragment

        // An auth code the server never issued is sent for exchange and refused: the login
        // notification carries the error with "invalid_grant" in its details, and the screen ends
        // with RESULT_CANCELED.
        assertTrue(fragment.webViewClient.shouldOverrideUrlLoading(fragment.webView, "signin://complete?code=never-issued"))
        awaitLogin()

        val error = logins[0].info["Error"] as AuthError
        assertEquals("invalid_grant", error.details["error"])
        assertFalse(AuthSessionManager.isAuthenticated())
        assertTrue(screen.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).resultCode)
    }

    @Test fun theUserLeavingThePageCancelsTheSignIn() {
        val (_, screen) = openSignIn()
        val fragment = screen.get().sessionTimer as AuthWebViewFragment

        // An access_denied redirect returns false, yet it still posts the user-cancelled error and
        // finishes the screen after one looper idle.
        assertFalse(fragment.webViewClient.shouldOverrideUrlLoading(fragment.webView, "signin://complete?error=access_denied#"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED, (logins.single().info["Error"] as AuthError).errorCode)
        assertTrue(screen.get().isFinishing)
    }

    /**
     * True only when the error container is visible and one direct TextView child of
     * error_container_layout shows exactly this text; nested views are not searched.
     */
    private fun errorShown(fragment: BaseSignInFragment, text: String) =
        fragment.requireView().requireViewById<android.view.ViewGroup>(R.id.error_container_layout).let { container ->
            fragment.errorContainer.visibility == android.view.View.VISIBLE &&
                (0 until container.childCount).any { (container.getChildAt(it) as? android.widget.TextView)?.text == text }
        }

    @Test fun offlineTheScreenShowsTheConnectivityErrorAndLoadsThePageWhenBackOnline() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network info is kept so the same object can be restored when the network
        // returns.
        val online = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)

        val (_, screen) = openSignIn()
        val fragment = screen.get().sessionTimer as AuthWebViewFragment

        // Offline, the fragment creates no web view at all; it gets one only after the
        // connectivity broadcast reports the network back.
        assertNull(fragment.webView)
        assertTrue(errorShown(fragment, context.getString(R.string.connectivity_error_message)))

        connectivity.setActiveNetworkInfo(online)
        context.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(fragment.webView)
        assertEquals(android.view.View.GONE, fragment.errorContainer.visibility)
    }

    @Test fun anUntrustedCertificateStopsThePageWithItsMessage() {
        val (_, screen) = openSignIn()
        val fragment = screen.get().sessionTimer as AuthWebViewFragment
        // Shadow.newInstanceOf builds an SslErrorHandler without calling its constructor, so the
        // client can be handed one.
        val handler = org.robolectric.shadow.api.Shadow.newInstanceOf(android.webkit.SslErrorHandler::class.java)
        @Suppress("DEPRECATION")
        val certificate = android.net.http.SslCertificate("CN=ims", "CN=unknown", "", "")

        fragment.webViewClient.onReceivedSslError(fragment.webView, handler,
            android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, certificate, "https://ims-na1.adobelogin.com/ims/authorize/v1"))

        assertTrue(errorShown(fragment, fragment.getString(R.string.adobe_ims_ssl_error_untrusted_ca)))
    }

    @Test fun aPageThatDoesNotStartLoadingInTimeShowsTheLoadError() {
        val (_, screen) = openSignIn()

        // The timeout task runs directly instead of waiting for its timer, and the idle lets any
        // work it posts to the main looper run before the check.
        LoginTimeoutTimerTask().run()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(errorShown(screen.get().sessionTimer, AuthResponseParser.getDefaultErrorMessage()))
    }

    @Test fun refreshGetsANewAccessTokenWithTheRefreshToken() {
        signIn("ray")
        val service = AdobeAuthIdentityManagementService.getSharedInstance()
        val before = service.accessToken
        var refreshed: String? = null
        var result: Boolean? = null
        val listener = object : app.auth.social.DeviceTokenListener<String, AuthError> {
            override fun onError(e: AuthError) = throw AssertionError(e.errorCode.toString())
            override fun onSuccess(token: String) { refreshed = token }
        }
        // refreshAccount runs on its own thread while the test thread keeps idling the main
        // looper, so any work it posts there can run; result stays null until the call returns or
        // 20 seconds pass.
        Thread { result = AuthSessionManager.getInstance().refreshAccount(listener) }.start()
        val deadline = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(true, result)
        assertEquals(service.accessToken, refreshed)
        // The listener's token must equal the service's current token and differ from the token
        // held before the refresh.
        assertTrue(refreshed != before)
    }

    @Test fun signOutForgetsTheSessionHereAndAtIms() {
        signIn("sam")
        val accessToken = AdobeAuthIdentityManagementService.getSharedInstance().accessToken
        var loggedOut = false
        val logoutObserver = Observer { _, _ -> loggedOut = true }
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLogoutNotification, logoutObserver)

        // The logout notification must arrive before signOut returns, because the observer is
        // removed right after the call.
        assertTrue(AuthSessionManager.getInstance().signOut())

        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLogoutNotification, logoutObserver)
        assertTrue(loggedOut)
        assertFalse(AuthSessionManager.isAuthenticated())
        assertNull(AuthSessionManager.getInstance().userProfile)
        val deadline = System.currentTimeMillis() + 20000
        var status = 0
        // Polls every 50 ms, for up to 20 seconds, until the profile endpoint answers 401 for the
        // old token, since the service may take a moment to refuse it after sign-out.
        while (status != 401 && System.currentTimeMillis() < deadline) {
            val profile = URL("https://ims-na1.adobelogin.com/ims/profile/v1").openConnection() as HttpURLConnection
            profile.setRequestProperty("Authorization", "Bearer $accessToken")
            status = profile.responseCode
            Thread.sleep(50)
        }
        assertEquals(401, status)
        assertNotNull(accessToken)
    }
}
