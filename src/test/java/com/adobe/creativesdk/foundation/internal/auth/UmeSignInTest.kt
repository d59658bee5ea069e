/*
 * Tests UMEAuthActivity and its UmeFragment sheet: the URL its web view loads, the messages the
 * page sends through the JavaScript interface registered as "Sentry", the offline error and the
 * handling of back. Each activity is built from an Intent whose "umeScreenCloseable" extra decides
 * whether back dismisses the sheet or only reports the attempt. Outcomes are read from the UME
 * notifications gathered in umeEvents and from the fragment's web view and error view. setUp
 * resets ConnectivityMonitor's shared instance and count, so each activity starts with a new
 * monitor.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.network2.ConnectivityMonitor
import com.adobe.firefly.R
import java.time.Duration
import java.util.Observer
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The UME sheet, opened by an Intent the way UMEAuthActivity reads it: it loads the UME page, its
 * "Sentry" bridge takes the page's messages, and a dismissal posts AdobeUMENotification.
 */
@RunWith(RobolectricTestRunner::class)
class UmeSignInTest {
    private val umeEvents = mutableListOf<AuthNotificationEvent>()
    private val observer = Observer { _, event -> umeEvents.add(event as AuthNotificationEvent) }

    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeUMENotification, observer)
    }

    @After fun tearDown() {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeUMENotification, observer)
    }

    private fun openSheet(closeable: Boolean): ActivityController<UMEAuthActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), UMEAuthActivity::class.java)
            .putExtra("umeScreenCloseable", closeable)
        return Robolectric.buildActivity(UMEAuthActivity::class.java, intent).setup()
    }

    /**
     * The fragment is found by its "UmeFragment" tag; the cast throws if nothing, or a different
     * fragment, is held under that tag.
     */
    private fun sheetOf(screen: ActivityController<UMEAuthActivity>) =
        screen.get().supportFragmentManager.findFragmentByTag("UmeFragment") as UmeFragment

    /** Lets the swipe-down run to its end, where the sheet finishes and posts its event. */
    private fun finishSwipe() {
        // Moves the main looper clock 500 ms ahead so the delayed tasks of the dismissal run; if
        // the dismissal took longer, the event would still be unposted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test fun theSheetOpensOnTheUmePageWithItsConfig() {
        val sheet = sheetOf(openSheet(closeable = true))

        val url = shadowOf(sheet.umeWebView).lastLoadedUrl
        assertTrue(url, url.startsWith("https://auth-light.identity.adobe.com/sentry/unified-mobile?"))
        assertEquals("android-app", Uri.parse(url).getQueryParameter("client_id"))
        // The config is checked as raw, unencoded JSON just before the #unified-mobile fragment,
        // and a closeable sheet is expected to show up as skippable true.
        assertTrue(url, url.endsWith("&config={\"variant\":\"unified-mobile\",\"skippable\":true,\"passkeysEnabled\":true}#unified-mobile"))
        assertEquals(View.GONE, sheet.errorView.visibility)
    }

    @Test fun aSignInOptionPostedByThePageDismissesTheSheetWithThatOption() {
        val screen = openSheet(closeable = true)
        val bridge = shadowOf(sheetOf(screen).umeWebView).getJavascriptInterface("Sentry") as UmeFragment.UmeJsBridge

        // postMessage is called from a separate thread, as a JavaScript interface call arrives off
        // the main thread; after join, finishSwipe runs the work it posted.
        val pageThread = Thread { bridge.postMessage("""{"name":"sign-in","data":{"provider":"google"}}""") }
        pageThread.start()
        pageThread.join()
        finishSwipe()

        // The dismissal event carries the chosen provider as its "message".
        assertEquals("google", umeEvents.single().info["message"])
        assertTrue(screen.get().isFinishing)
    }

    @Test fun anUnrecoverableErrorPostedByThePageShowsTheGenericError() {
        val sheet = sheetOf(openSheet(closeable = true))
        val bridge = shadowOf(sheet.umeWebView).getJavascriptInterface("Sentry") as UmeFragment.UmeJsBridge

        // Called directly on the test thread, the error view shows at once and no UME event is
        // posted.
        bridge.postMessage("""{"name":"error","data":{"name":"unrecoverable"}}""")

        assertEquals(View.VISIBLE, sheet.errorView.visibility)
        assertEquals(sheet.getString(R.string.error_generic_ume), sheet.errorView.findViewById<TextView>(R.id.title)!!.text.toString())
        assertTrue(umeEvents.isEmpty())
    }

    @Test fun offlineTheSheetShowsTheOfflineError() {
        val context = RuntimeEnvironment.getApplication()
        // The network info is cleared before the sheet opens, so the fragment finds no connection
        // when it is created and never loads the page.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

        val sheet = sheetOf(openSheet(closeable = true))

        assertEquals(View.VISIBLE, sheet.errorView.visibility)
        assertEquals(context.getString(R.string.attention_offline_ume), sheet.errorView.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals(null, shadowOf(sheet.umeWebView).lastLoadedUrl)
    }

    @Test fun backOnAClosableSheetDismissesItWithTheBackEvent() {
        val screen = openSheet(closeable = true)

        screen.get().onBackPressed()
        finishSwipe()

        assertEquals("backButtonClick", umeEvents.single().info["message"])
        assertTrue(screen.get().isFinishing)
    }

    @Test fun backOnANonClosableSheetReportsTheAttemptAndFinishes() {
        val screen = openSheet(closeable = false)

        // No finishSwipe here: a non-closable sheet posts its event and finishes without waiting
        // for the swipe to play out.
        screen.get().onBackPressed()

        assertEquals("backButtonClickAttemptedOnNonClosableUME", umeEvents.single().info["message"])
        assertTrue(screen.get().isFinishing)
    }
}
