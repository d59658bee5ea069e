/*
 * Starts a sign-in whose page opens in a browser and checks the three outcomes that the
 * browser-based fragment can reach. With no app resolving a web intent, the fragment shows the
 * no-service message. With a browser that has no Custom Tabs support, it falls back to a plain
 * view intent. With a full round trip, the IMS redirect arrives as a new intent to the stopped
 * sign-in screen. Login notifications are counted by an observer that setUp registers and tearDown
 * removes. The activity built from the started intent exposes the fragment through sessionTimer.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.network2.ConnectivityMonitor
import com.adobe.firefly.R
import com.adobe.firefly.login.FFAppleLoginActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Observer
import notification.AuthNotificationCenter
import notification.AuthNotificationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Browser (Custom Tab) sign-in: the fragment opens the IMS page outside the app, and the page's
 * redirect to signin://complete?code=... goes to the fragment's sign-in task.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserSignInTest {
    /**
     * Incremented for each login notification, so the round-trip test can wait for the sign-in to
     * finish.
     */
    private var logins = 0
    private val observer = Observer { _, _ -> logins++ }
    private lateinit var host: FragmentActivity
    private lateinit var screen: org.robolectric.android.controller.ActivityController<AdobeAuthSignInActivity>

    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginNotification, observer)
    }

    @After fun tearDown() {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLoginNotification, observer)
    }

    /** A sign-in with a provider whose page opens in the browser (Microsoft, request 2004). */
    private fun openBrowserSignIn(): BrowserAuthActivity {
        // The caller activity only starts the sign-in screen, and its next started intent is
        // captured to build that screen.
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AuthSessionManager.getInstance().login(authmanager.AuthRequest(caller, 2004))
        val signIn = shadowOf(caller).nextStartedActivity
        screen = Robolectric.buildActivity(AdobeAuthSignInActivity::class.java, signIn).setup()
        host = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment is reached through the activity's sessionTimer and cast to the browser type
        // that request 2004 uses.
        return screen.get().sessionTimer as BrowserAuthActivity
    }

    private fun shownMessage(fragment: BrowserAuthActivity): CharSequence? {
        val container = fragment.requireView().requireViewById<ViewGroup>(R.id.error_container_layout)
        // Returns the text only when the error container holds exactly one TextView, and null
        // otherwise.
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<TextView>().singleOrNull()?.text
    }

    @Test fun withNoBrowserTheScreenSaysTheSignInServiceIsNotAvailable() {
        val fragment = openBrowserSignIn()

        assertEquals(View.VISIBLE, fragment.errorContainer.visibility)
        assertEquals(host.getString(R.string.adobe_csdk_auth_noservice_message), shownMessage(fragment))
        // Robolectric's package manager resolves no view intent unless one is registered, so
        // nothing is started and the error is shown instead.
        assertFalse(fragment.browserLaunched)
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test fun aBrowserWithoutCustomTabsGetsTheSignInPageAsAPlainLink() {
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" } }
        // Registers an app for http view intents only, so a browser exists but offers no Custom
        // Tabs.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.adobe.com")), browser)

        val fragment = openBrowserSignIn()

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(fragment.buildSignInUrl().toString(), opened.dataString)
        // No package is set on the fallback intent, so any app that handles http links can open
        // the page.
        assertNull(opened.`package`)
        assertTrue(fragment.fallbackLaunched)
        assertEquals(View.GONE, fragment.errorContainer.visibility)
    }

    /** Apple from the landing screen, in the browser: the sign-in screen is stopped while the browser shows IMS's page. */
    @Test fun theImsRedirectFromTheBrowserToTheStoppedScreenEndsSignedIn() {
        val apple = Robolectric.buildActivity(FFAppleLoginActivity::class.java).setup().get()
        // The landing screen starts the sign-in for result, with request code 2003.
        idleUntil { shadowOf(apple).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(apple).nextStartedActivityForResult
        assertEquals(2003, signIn.requestCode)
        screen = Robolectric.buildActivity(AdobeAuthSignInActivity::class.java, signIn.intent).setup()
        val fragment = screen.get().sessionTimer as BrowserAuthActivity
        // The screen is paused and stopped, as it would be while the browser is in front.
        screen.pause().stop()
        // What the stand-in's IMS page, opened in the browser, redirects to once the user signed in.
        val page = URL("${fragment.buildSignInUrl()}&username=jane").openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val redirect = page.getHeaderField("Location")
        assertTrue(redirect.startsWith("signin://complete?code="))

        // The redirect comes back as a new intent to the restarted screen, which passes its code
        // to the fragment's sign-in task.
        screen.restart().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).resume()
        idleUntil { logins > 0 && screen.get().isFinishing }
        assertTrue(AuthSessionManager.isAuthenticated())
        assertEquals("jane@AdobeID", AdobeAuthIdentityManagementService.getSharedInstance().adobeID)
        // The sign-in screen's result is forwarded by hand to the landing screen, which then
        // finishes with RESULT_OK.
        shadowOf(apple).receiveResult(signIn.intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
        idleUntil { apple.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(apple).resultCode)
    }

    /**
     * Idles the main looper every 20 ms for up to 20 s, then asserts the condition, so a timeout
     * fails the test here.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
