package com.adobe.creativesdk.foundation.internal.analytics

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core.AnalyticsSwitch
import com.adobe.firefly.FFApplication
import com.adobe.firefly.R
import com.adobe.firefly.dataconsent.FFCustomAdobeDataUsageNoticeActivity
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn

/** The SDK's analytics reporter: started with the app's analytics at its start, stopped and started by the about screen's usage switch. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsReporterTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()

    /** The events of the action that the tracker holds, queued and not yet taken by the reporter. */
    private fun queued(action: String) = AnalyticsTracker.getInstance().pendingEvents.count { it["event.action"] == action }

    /** Waits (up to 5 s) for what the app's background threads do: the gate's tasks and the reporter's sends. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    /** The app's clock moves on; the reporter's timer runs on it. */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The action (or, for the notice's events, the subtype) of each event that the analytics stand-in has received. */
    private fun received(): List<String> {
        val events = JSONObject(StandIn.call("GET", "https://analytics.example/stand-in/events").second).getJSONArray("events")
        return (0 until events.length()).map { events.getJSONObject(it).run { optString("event.action", optString("event.subtype")) } }
    }

    private fun usageSwitch() = rule.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription))[0].performScrollTo().performClick()

    @Test fun withConsentAndOptInTheEventsReachTheAnalyticsServerUntilUsageIsSwitchedOffAndAgainOnceItIsOn() {
        AnalyticsSwitch.getInstance().stopAnalytics() // a new process: no reporter of an earlier test's app runs
        val before = received().size
        // The first run from the launcher: the notice's Continue, then the welcome's OK (the first-launch event).
        val home = ActivityScenario.launch<FFHomeActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        home.onActivity { activity ->
            Robolectric.buildActivity(FFCustomAdobeDataUsageNoticeActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent)
                .setup().get().findViewById<TextView>(R.id.legal_consent_continue_button)!!.performClick()
        }
        rule.onNodeWithText("OK").performClick()
        home.close()
        waitFor { queued("launch") == 1 }

        // The next start: its launch event passes the gate and the reporter starts with it; the first flush is 5 s later.
        app.onCreate()
        waitFor { queued("launch") == 2 }
        advance(4)
        assertEquals(before, received().size)
        advance(1)
        waitFor { received().size > before }
        val sent = received().drop(before)
        assertTrue(sent.toString(), sent.containsAll(listOf("continue", "preference", "launch")))

        // An event queued while on, then usage switched off in About before the next flush: nothing more leaves.
        app.onStop(ProcessLifecycleOwner.get())
        waitFor { queued("enter-background") == 1 }
        val about = ActivityScenario.launch(FFAboutActivity::class.java)
        usageSwitch()
        advance(20)
        assertEquals(before + sent.size, received().size)

        // Switched on again: the app's next event reaches the server at the new reporter's first flush.
        usageSwitch()
        app.onStart(ProcessLifecycleOwner.get())
        waitFor { queued("enter-foreground") == 1 }
        advance(5)
        waitFor { received().size > before + sent.size }
        assertEquals(listOf("enter-foreground"), received().drop(before + sent.size).filter { it.startsWith("enter-") })
        about.close()
    }
}
