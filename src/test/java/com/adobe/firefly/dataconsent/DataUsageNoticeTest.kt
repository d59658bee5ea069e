/*
 * Opens the data-usage notice activity the way the home screen does and checks both ways out of
 * it. setUp resets the singleton consent flag, listener and pending analytics. openNotice launches
 * the notice from a throwaway caller, so the intent carries the request code and the layout extra.
 * The tests then press continue or back and read the singletons.
 */
package com.adobe.firefly.dataconsent

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.creativesdk.foundation.internal.auth.LegalConsentFragment
import com.adobe.firefly.R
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

/** The data-usage notice, opened as HomeContent opens it: request 306, the app's layout as LEGAL_CONSENT_LAYOUT. */
@RunWith(RobolectricTestRunner::class)
class DataUsageNoticeTest {
    /**
     * Incremented by the consent listener that setUp installs; counts how often the notice
     * reported continue.
     */
    private var continued = 0

    /**
     * AuthSessionManager and AnalyticsTracker are singletons that outlive a test, so their state
     * is reset before each one.
     */
    @Before fun setUp() {
        AuthSessionManager.getInstance().legalConsentAccepted = false
        AuthSessionManager.getInstance().consentListener = LegalConsentFragment.LegalConsentListener { continued++ }
        AnalyticsTracker.getInstance().pendingEvents.clear()
    }

    private fun openNotice(): ActivityController<FFCustomAdobeDataUsageNoticeActivity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivityForResult(
            Intent(caller, FFCustomAdobeDataUsageNoticeActivity::class.java).putExtra("LEGAL_CONSENT_LAYOUT", 2131624001), 306)
        // Robolectric records the start rather than running it, so the notice is built from the
        // recorded intent to keep its extras.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(306, started.requestCode)
        return Robolectric.buildActivity(FFCustomAdobeDataUsageNoticeActivity::class.java, started.intent).setup()
    }

    @Test fun continueRecordsConsentSendsTheEventsTellsTheListenerAndCloses() {
        val notice = openNotice().get()
        val fragment = notice.supportFragmentManager.findFragmentByTag("consentDialog") as LegalConsentFragment
        assertEquals(notice.getString(R.string.data_usage_notice_title),
            fragment.requireView().findViewById<TextView>(R.id.data_usage_notice_title)!!.text.toString())

        fragment.requireView().findViewById<TextView>(R.id.legal_consent_continue_button)!!.performClick()

        assertTrue(AuthSessionManager.getInstance().legalConsentAccepted)
        val events = AnalyticsTracker.getInstance().pendingEvents.toList()
        assertEquals(listOf("continue", "preference"), events.map { it["event.subtype"] })
        assertEquals("optIn", events[1]["event.value"])
        assertEquals(1, continued)
        assertTrue(notice.isFinishing)
        // The caller does not get RESULT_OK, so it must learn of consent through the listener and
        // the session flag, not through the result code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(notice).resultCode)
    }

    @Test fun backLeavesTheNoticeOpenWithNothingRecorded() {
        val notice = openNotice().get()

        // The notice handles back itself: it neither finishes nor records consent or events.
        notice.onBackPressedDispatcher.onBackPressed()

        assertFalse(notice.isFinishing)
        assertFalse(AuthSessionManager.getInstance().legalConsentAccepted)
        assertEquals(0, continued)
        assertTrue(AnalyticsTracker.getInstance().pendingEvents.isEmpty())
    }
}
