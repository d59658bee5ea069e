/*
 * Drives the home screen from launch through the data-usage consent screen and an OK dialog, then
 * checks the analytics tracker's pending events and Branch's log. The background executor is
 * drained first and earlier launch events are removed, so the only launch event counted is one
 * that follows the consent flow. After that the activity goes to CREATED and back to RESUMED.
 * Branch's log, captured by Robolectric's ShadowLog, must then show a session started with the
 * app's callback handler.
 */
package app.background

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.common.AppExecutors
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker
import com.adobe.firefly.FFApplication
import com.adobe.firefly.R
import com.adobe.firefly.dataconsent.FFCustomAdobeDataUsageNoticeActivity
import com.adobe.firefly.home.FFHomeActivity
import io.branch.referral.Branch
import java.util.concurrent.ThreadPoolExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** What the home screen runs after the consent: the first launch's event, and Branch's session at its next start. */
@RunWith(RobolectricTestRunner::class)
class ResultHandlerTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()

    /**
     * Branch logging is switched on partway through the test, so it is turned off again after each
     * test.
     */
    @After fun tearDown() = Branch.disableLogging()

    /**
     * Keeps only the tracker's queued events whose event.action is launch.
     */
    private fun launchEvents() = AnalyticsTracker.getInstance().pendingEvents.filter { it["event.action"] == "launch" }

    @Test fun theWelcomeAfterTheConsentSendsTheFirstLaunchAndTheNextStartStartsBranchsSession() {
        val pool = AppExecutors.backgroundExecutor as ThreadPoolExecutor
        // Busy-waits until the shared pool has no running task and has completed as many tasks as
        // it was given. Work queued by the application's start is then finished before its launch
        // events are cleared.
        while (pool.activeCount > 0 || pool.completedTaskCount < pool.taskCount) Thread.sleep(10)
        AnalyticsTracker.getInstance().pendingEvents.removeIf { it["event.action"] == "launch" } // the starts' own events
        // Uses the package's launch intent, so the activity starts the way the launcher starts it.
        val scenario = ActivityScenario.launch<FFHomeActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        // The home screen asks for consent with startActivityForResult. That intent builds the
        // consent activity, and clicking its continue button gives consent.
        scenario.onActivity { activity ->
            Robolectric.buildActivity(FFCustomAdobeDataUsageNoticeActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent)
                .setup().get().findViewById<TextView>(R.id.legal_consent_continue_button)!!.performClick()
        }
        // Confirms the Compose dialog shown after consent; the wait below looks for the launch
        // event only after this click.
        rule.onNodeWithText("OK").performClick()
        val deadline = System.currentTimeMillis() + 5000
        // The event can arrive from another thread, so this polls for up to five seconds. The
        // assertion then needs exactly one launch event, labelled first-launch.
        while (launchEvents().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(listOf("first-launch"), launchEvents().map { it["event.label"] })

        Branch.enableLogging()
        // Going to CREATED stops the activity and going to RESUMED starts it again; this is the
        // next start on which Branch's session is checked.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitForIdle()
        assertTrue(ShadowLog.getLogsForTag("BranchSDK").any { it.msg.contains("withCallback with app.branch.BranchCallbackHandler") })
        scenario.close()
    }
}
